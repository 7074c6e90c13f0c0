/*
 * Opens order details from the list or from a push and checks what they show, what the call button
 * does and the online-payment path. Orders are placed and set up on the server through the
 * OrdersTest helpers (status, driver), then the details screen is opened and read once its
 * products are loaded. Payment method 1 is shown as cash on delivery, and 2 as online payment with
 * a pay button that opens Payment_link on the server's pay page.
 */
package com.menu.android.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.menu.android.app.R;
import com.menu.android.app.View.Payment_link;
import com.menu.android.app.View.select_last_order;

import org.junit.Test;

/** Order details (from the list and from a push), call the driver, pay a visa order online. */
public class OrderDetailsTest extends OrdersTest {

    @Test
    public void detailsShowProductsTotalsPaymentAndDriver() throws Exception {
        login();
        // shop 2: 15 % tax, 2 % service; 2 x (25.00 + 3.00 cheese + 0 hot sauce) = 56.00, delivery 10.00
        String id = placeOrder("2", "1", "5", "6", "25.00", "1", "3.00", "3", "0");
        server.setOrderStatus(id, "driver_arrived");
        server.assignDriver(id, "7", "سامي", "500000007");

        select_last_order details = tapOrder(openOrders(), 0, select_last_order.class);
        waitForDetails(details);
        assertEquals("المندوب فى الموقع", text(details, R.id.status));
        assertEquals("#1", text(details, R.id.num));
        assertEquals("مطعم البيت", text(details, R.id.name));
        View line = row(details, 0);
        assertEquals("2 X ", text(line, R.id.count));
        assertEquals("برجر لحم", text(line, R.id.des));
        assertEquals("عادي", text(line, R.id.prop));
        assertEquals("جبنة إضافية,صوص حار", text(line, R.id.addtions));
        assertEquals("56.00 ريال", text(details, R.id.total));
        // Tax is 15 % of 56.00, which is 8.40, and the charges are 2 % of 56.00, which is 1.12.
        assertEquals("8.40 ريال", text(details, R.id.fees));
        assertEquals("1.12 ريال", text(details, R.id.charges));
        // 56.00 + 8.40 + 1.12 + 10.00 delivery = 75.52; the currency suffix is stripped and the
        // number compared within 0.001, so its decimal formatting does not matter.
        assertEquals(75.52, Double.parseDouble(text(details, R.id.Total_Amount).replace(" ريال", "")), 0.001);
        assertEquals("دفع عند الاستلام", text(details, R.id.cash_credit));
        assertEquals(View.VISIBLE, details.findViewById(R.id.driver).getVisibility());
        assertEquals("سامي", text(details, R.id.name_del));
        assertEquals(View.GONE, details.findViewById(R.id.pay).getVisibility());
    }

    @Test
    public void callTheDriver() throws Exception {
        login();
        String id = placeOrder("1", "1", "2", "3", "8.00");
        server.setOrderStatus(id, "driver_arrived");
        server.assignDriver(id, "7", "سامي", "500000007");
        // With CALL_PHONE granted, the screen can start ACTION_CALL directly.
        shadowOf(global).grantPermissions(Manifest.permission.CALL_PHONE);

        select_last_order details = tapOrder(openOrders(), 0, select_last_order.class);
        waitForDetails(details);
        details.findViewById(R.id.call_store).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:500000007", call.getDataString());
    }

    @Test
    public void payAnUnpaidVisaOrderFromItsPush() throws Exception {
        login();
        // Payment method 2 makes this an online-payment order.
        String id = placeOrder("1", "2", "2", "3", "8.00");
        server.setOrderStatus(id, "process");

        select_last_order details = pushAbout(id, select_last_order.class);
        waitForDetails(details);
        assertEquals("جارى التجهيز", text(details, R.id.status));
        assertEquals("دفع بالانترنت", text(details, R.id.cash_credit));
        // no driver yet: no driver row, and the call button has no number to call
        assertEquals(View.GONE, details.findViewById(R.id.driver).getVisibility());
        details.findViewById(R.id.call_store).performClick();
        // With no driver number, the click must start no activity.
        assertNull(shadowOf(details).getNextStartedActivity());

        assertEquals(View.VISIBLE, details.findViewById(R.id.pay).getVisibility());
        details.findViewById(R.id.pay).performClick();
        Payment_link pay = next(details, Payment_link.class);
        String url = shadowOf((WebView) pay.findViewById(R.id.Data)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/pay/order/" + id, url);
        // The pay page is also fetched directly over HTTP and must name the order as #id.
        assertTrue(http("GET", "/pay/order/" + id, null).contains("#" + id));
    }
}
