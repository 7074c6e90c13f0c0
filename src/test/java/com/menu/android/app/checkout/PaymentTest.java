/*
 * Takes a filled cart through address, map point and payment method to a placed order. It then
 * checks both the screens and the server's copy of the order, fetched with get. toPayment chains
 * checkout, chooseAddress with a point inside the shop's range and the address screen's continue.
 * It returns the payment screen once its method list has an adapter, and method taps a row's name
 * and returns that row's label. In these tests the first order reads back as order 1 and the
 * second as order 2.
 */
package com.menu.android.app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;
import com.menu.android.app.View.Address;
import com.menu.android.app.View.ChoosePayment;
import com.menu.android.app.View.Payment_link;
import com.menu.android.app.View.Summary;
import com.menu.android.app.View.cart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing the payment method and placing the order. */
public class PaymentTest extends CheckoutBase {

    /** From the cart on: the first address, its point on the map, then the payment screen. */
    private ChoosePayment toPayment(cart c) {
        Address addresses = checkout(c);
        // The address is chosen and its map point confirmed before continue. CheckoutTest shows
        // that continue pressed earlier only gives a toast.
        tapText(chooseAddress(addresses, 24.6950, 46.6800), "تأكيد الموقع");
        click(addresses, R.id.button);
        ChoosePayment pay = next(addresses, ChoosePayment.class);
        RecyclerView methods = pay.findViewById(R.id.rec);
        // Only the adapter is awaited here; row() waits for each row when it is used.
        waitFor(() -> methods.getAdapter() != null);
        return pay;
    }

    private String method(ChoosePayment pay, int position) {
        TextView name = row(pay.findViewById(R.id.rec), position).findViewById(R.id.name);
        // Clicking the name selects the method, and the trimmed label lets a test check which
        // method is at that position.
        name.performClick();
        return name.getText().toString().trim();
    }

    @Test
    public void cashOrderIsPlacedAndSummaryShowsItsFigures() throws Exception {
        login();
        addToCart("2", "5", 0, 1); // burger 25; shop 2: tax 15 %, service 2 %, delivery 7
        cart c = openCart();
        // Plus is pressed directly, so the cart holds two burgers, 50, before the code.
        row(c.findViewById(R.id.items), 0).findViewById(R.id.plus).performClick();
        type(c, R.id.pormocode, "SAVE10");
        click(c, R.id.dis);
        waitFor(() -> text(c, R.id.disc).equals("10 ريال"));
        assertEquals("53.8 ريال", text(c, R.id.Total_Amount));

        ChoosePayment pay = toPayment(c);
        assertEquals(1, ((RecyclerView) pay.findViewById(R.id.rec)).getAdapter().getItemCount());
        assertEquals("نقدي", method(pay, 0));
        tapText(pay, "تأكيد الطلب");
        Summary summary = next(pay, Summary.class);
        assertEquals("#1", text(summary, R.id.num));
        // The summary splits 53.8 into 50 before discount, 10 off, 40 after, tax 6, service 0.8
        // and delivery 7.00, each in its own format.
        assertEquals("50.0 ريال", text(summary, R.id.total_b));
        assertEquals("10.0 ريال", text(summary, R.id.discound));
        assertEquals("40 ريال", text(summary, R.id.total));
        assertEquals("6 ريال", text(summary, R.id.taxs));
        assertEquals("0.8 ريال", text(summary, R.id.charges));
        assertEquals("7.00 ريال", text(summary, R.id.delivary));
        assertEquals("53.8 ريال", text(summary, R.id.Total_Amount));

        // The server keeps prices with two decimals, and the order's lat is the point confirmed on
        // the map.
        JSONObject order = get("/order/1").getJSONObject("Data");
        assertEquals("2", order.getJSONArray("products").getJSONObject(0).getString("count"));
        assertEquals("40.00", order.getString("price_after_discount"));
        assertEquals("53.80", order.getString("total_price"));
        assertEquals("cash", order.getString("payment_type"));
        assertEquals("24.695", order.getString("lat"));
        assertTrue(order.getString("user_address").contains("شارع العليا العام"));
        // A placed cash order empties both the in-memory cart and its saved copy.
        assertTrue(global.getCart().isEmpty());
        assertEquals("[]", pref("listString"));
    }

    @Test
    public void visaOrderOpensItsPaymentPage() throws Exception {
        login();
        addToCart("1", "2", 0, 3); // bananas, 3 x 8, shop 1 takes cash and visa
        ChoosePayment pay = toPayment(openCart());
        // Shop 1 lists two methods, and row 1 is visa. Confirming it opens a payment page instead
        // of the summary.
        assertEquals("فيزا", method(pay, 1));
        tapText(pay, "تأكيد الطلب");
        Payment_link page = next(pay, Payment_link.class);
        String url = server.baseUrl() + "/pay/order/1";
        assertEquals(url, page.getIntent().getStringExtra("url"));
        // The page gets the server's pay link for order 1, both as its url extra and as the URL
        // its WebView loaded.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.Data)).getLastLoadedUrl());

        JSONObject order = get("/order/1").getJSONObject("Data");
        assertEquals("visa", order.getString("payment_type"));
        assertEquals("unpaid", order.getString("order_payment_status"));
        // The visa order clears the cart while still unpaid, so a new cart screen shows the empty
        // card.
        assertEquals(0, global.getCart_items_num());
        cart empty = Robolectric.buildActivity(cart.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptycard).getVisibility());
    }

    @Test
    public void lineWithOnlyAFreeAdditionIsOrderedWithIt() throws Exception {
        login();
        // The trailing 0 taps row 0 of the additions screen: a free addition with no paid one.
        addToCart("1", "4", 0, 1, 0); // croissant with its free addition تسخين alone
        cart c = openCart();
        assertEquals("تسخين", ((TextView) row(c.findViewById(R.id.items), 0).findViewById(R.id.addtions)).getText().toString());
        ChoosePayment pay = toPayment(c);
        method(pay, 0);
        tapText(pay, "تأكيد الطلب");
        next(pay, Summary.class);
        JSONObject line = get("/order/1").getJSONObject("Data").getJSONArray("products").getJSONObject(0);
        // The free addition is sent with the line as its product_addition_id.
        assertEquals("11", line.getJSONArray("addition").getJSONObject(0).getString("product_addition_id"));
    }

    /** A new order carries neither the code nor the method of the one before. */
    @Test
    public void nextOrderIsRefusedUntilAMethodIsChosenAndCarriesNoEarlierCode() throws Exception {
        login();
        addToCart("1", "2", 0, 2); // 2 x 8, shop 1's code OFF15
        cart c = openCart();
        type(c, R.id.pormocode, "OFF15");
        click(c, R.id.dis);
        // On 2 x 8 = 16, OFF15 takes 15 %, so 2.4.
        waitFor(() -> text(c, R.id.disc).equals("2.4 ريال"));
        ChoosePayment first = toPayment(c);
        method(first, 0);
        tapText(first, "تأكيد الطلب");
        next(first, Summary.class);

        addToCart("1", "3", 0, 1); // bread, no code
        ChoosePayment pay = toPayment(openCart());
        // A new payment screen starts with no method chosen, so confirming gives a toast and the
        // server still holds one order.
        tapText(pay, "تأكيد الطلب");
        assertEquals("برجاء اختيار طريقه الدفع لتكمله الشراء", toast());
        assertEquals(1, get("/orders").getJSONArray("Data").length());
        method(pay, 0);
        tapText(pay, "تأكيد الطلب");
        Summary summary = next(pay, Summary.class);
        // The second order shows no discount row, and its code_id is empty, so the first order's
        // code did not carry over.
        assertEquals(View.GONE, summary.findViewById(R.id.dis_linear).getVisibility());
        assertEquals("", get("/order/2").getJSONObject("Data").getString("code_id"));
    }

    /** A refused order, or one that a lost connection stops, can be sent again, still logged in. */
    @Test
    public void refusedOrLostOrderCanBeSentAgain() throws Exception {
        login();
        addToCart("1", "3", 0, 1); // bread
        // and a line saved before the shop dropped its size, which the server refuses
        global.getCart().add(new Model_items("1", "3", "خبز عربي", "99", "كبير", "5.00", "5.0", "", "1", "", "", "0.0", ""));
        ChoosePayment pay = toPayment(openCart());
        method(pay, 0);
        View send = withText(pay.getWindow().getDecorView(), "تأكيد الطلب");
        send.performClick();
        // The server refuses the whole order for the unknown size 99; the toast is its message,
        // and the button can still be tapped.
        waitFor(() -> "منتج غير متاح في هذا المتجر".equals(toast()));
        assertTrue(send.isClickable());

        // Nothing listens on port 1 of the local host, so the next send cannot connect.
        global.setBase_url("http://127.0.0.1:1");
        send.performClick();
        // This waits until the button can be tapped again after the failed send.
        waitFor(send::isClickable);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        // The user stays logged in and no screen was started. The server holds no order, since the
        // first send was refused too.
        assertEquals(global.getToken(), pref("token"));
        assertEquals(0, get("/orders").getJSONArray("Data").length());
    }
}
