package com.menu.android.app.orders;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.menu.android.app.R;
import com.menu.android.app.View.Summary;

import org.junit.Test;

/** Track an open order, from the list to Summary (waiting, process, shipping). */
public class TrackOrderTest extends OrdersTest {

    @Test
    public void openOrderShowsItsStateAndFigures() throws Exception {
        login();
        // shop 1: 15 % tax, 5 % service; 2 x 8.00 = 16.00, delivery 10.00
        placeOrder("1", "1", "2", "3", "8.00");

        Summary summary = tapOrder(openOrders(), 0, Summary.class);
        waitFor(() -> text(summary, R.id.Total_Amount).length() > 0);
        assertEquals("#1", text(summary, R.id.num));
        assertEquals("جارى المراجعه", text(summary, R.id.status));
        assertEquals("1", text(summary, R.id.count));
        assertEquals("16.00 ريال", text(summary, R.id.total));
        assertEquals("2.40 ريال", text(summary, R.id.taxs));
        assertEquals("0.80 ريال", text(summary, R.id.charges));
        assertEquals("10.00 ريال", text(summary, R.id.delivary));
        assertEquals("29.2 ريال", text(summary, R.id.Total_Amount));
        assertEquals("شارع التحلية عمارة 5", text(summary, R.id.address));
        assertEquals(View.GONE, summary.findViewById(R.id.dis_linear).getVisibility());

        // the shop sends it out: the list still leads to Summary, now showing it on its way
        server.setOrderStatus("1", "shipping");
        Summary again = tapOrder(openOrders(), 0, Summary.class);
        waitFor(() -> text(again, R.id.Total_Amount).length() > 0);
        assertEquals("جارى التوصيل", text(again, R.id.status));
    }
}
