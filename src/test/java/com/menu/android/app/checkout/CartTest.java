/*
 * Drives the cart screen with Robolectric after filling it through the shop and product screens,
 * then reads the money it shows: subtotal, tax, service charge, delivery and grand total, each
 * with the riyal suffix. The tap helper clicks a button inside a list row, and assertFigures
 * checks four money fields at once, so one call follows each plus, minus or delete. Deleting a
 * line leads to a new cart activity, so those steps take up that screen and wait again for the
 * shop's charges before reading it.
 */
package com.menu.android.app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.menu.android.app.R;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.cart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The cart screen: its lines and figures, plus and minus, delete, the empty cart. */
public class CartTest extends CheckoutBase {

    /**
     * Clicks the view with this id inside the row at this position, then passes once through
     * waitFor with a condition that already holds, before the caller reads the screen.
     */
    private void tap(cart c, int position, int id) {
        row(c.findViewById(R.id.items), position).findViewById(id).performClick();
        waitFor(() -> true);
    }

    /**
     * fees is the tax and charges the service charge. grand is the subtotal plus both plus
     * delivery, which is read on its own. Values are compared exactly as shown, so "0.5", not
     * "0.50".
     */
    private void assertFigures(cart c, String total, String fees, String charges, String grand) {
        assertEquals(total + " ريال", text(c, R.id.total));
        assertEquals(fees + " ريال", text(c, R.id.fees));
        assertEquals(charges + " ريال", text(c, R.id.charges));
        assertEquals(grand + " ريال", text(c, R.id.Total_Amount));
    }

    @Test
    public void linesShowTheShopsChargesAndPlusMinusChangeTheTotals() {
        login();
        addToCart("2", "5", 0, 1); // burger, 25
        cart c = openCart();
        View line = row(c.findViewById(R.id.items), 0);
        assertEquals("برجر لحم", ((TextView) line.findViewById(R.id.des)).getText().toString());
        // Delivery is shown with two decimals, while the computed figures drop trailing zeros.
        assertEquals("7.00 ريال", text(c, R.id.delivary));
        // shop 2: tax 15 %, service 2 %, delivery 7
        assertFigures(c, "25", "3.75", "0.5", "36.25");

        tap(c, 0, R.id.plus);
        assertEquals("2", ((TextView) line.findViewById(R.id.c)).getText().toString());
        // Two burgers give 50, tax 7.5, service 1, and 50 + 7.5 + 1 + 7 = 65.5.
        assertFigures(c, "50", "7.5", "1", "65.5");

        tap(c, 0, R.id.minus);
        assertFigures(c, "25", "3.75", "0.5", "36.25");
    }

    @Test
    public void deletingLinesUpdatesCartAndBadgeUntilTheEmptyCartOffersToShop() {
        login();
        addToCart("2", "5", 0, 1); // burger, 25
        addToCart("2", "7", 0, 1); // juice, 9
        cart c = openCart();
        assertEquals("2", text(c, R.id.items_num));

        tap(c, 0, R.id.delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.yes).performClick();
        // The delete confirmation leads to a fresh cart activity, and that screen again shows 0
        // delivery until the shop profile arrives.
        cart after = next(c, cart.class);
        waitForCharges(after);
        assertEquals(1, ((RecyclerView) after.findViewById(R.id.items)).getAdapter().getItemCount());
        assertEquals("1", text(after, R.id.items_num));
        // Only the juice is left: 9, tax 1.35, service 0.18, and 9 + 1.35 + 0.18 + 7 = 17.53.
        assertFigures(after, "9", "1.35", "0.18", "17.53");

        tap(after, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        cart empty = next(after, cart.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptycard).getVisibility());
        assertEquals("تسوق الان", text(empty, R.id.button));
        click(empty, R.id.button);
        Intent home = shadowOf(empty).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("byloc"));
    }

    @Test
    public void minusTakesOffTheTappedLinesOwnPrice() {
        login();
        addToCart("2", "5", 0, 2); // burger, 2 x 25
        addToCart("2", "7", 0, 1); // juice, 9
        cart c = openCart();
        // Two burgers and a juice: 59, tax 8.85, service 1.18, total 76.03.
        assertFigures(c, "59", "8.85", "1.18", "76.03");
        tap(c, 0, R.id.minus);
        // Row 0 is the burger, so minus must take off 25: 34, tax 5.1, service 0.68, total 46.78.
        // Taking off the juice's 9 would give other figures.
        assertFigures(c, "34", "5.1", "0.68", "46.78");
    }

    @Test
    public void changedQuantityIsKeptWhenTheCartIsOpenedAgain() {
        login();
        addToCart("2", "5", 0, 1);
        cart c = openCart();
        tap(c, 0, R.id.plus);
        c.finish();
        cart again = openCart();
        assertFigures(again, "50", "7.5", "1", "65.5");
        // The quantity is saved as JSON in the listString preference, with count as a string.
        assertTrue(pref("listString").contains("\"count\":\"2\""));
    }

    @Test
    public void promoCodeWhileOfflineOffersToTryAgain() {
        login();
        addToCart("2", "5", 0, 2);
        cart c = openCart();
        ConnectivityManager cm = (ConnectivityManager) global.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network infos are kept so they can be put back after the offline step.
        // Setting both to null leaves the device with no connection.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        type(c, R.id.pormocode, "SAVE10");
        click(c, R.id.dis);
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        offline.findViewById(R.id.try_again).performClick();
        // Try again resends the code. SAVE10 off 50 leaves 40, tax 6, service 0.8, and with
        // delivery 7 the total is 53.8.
        waitFor(() -> text(c, R.id.disc).equals("10 ريال"));
        assertEquals("53.8 ريال", text(c, R.id.Total_Amount));
    }
}
