/*
 * Rates a closed order through the dialog that its details screen opens. Stars and a comment are
 * saved, mark the order rated, add a review to the shop's profile and keep the dialog from coming
 * back. A submit without stars is refused with a toast and leaves the order unrated. openRating is
 * the setup both tests share after logging in and placing an order.
 */
package com.menu.android.app.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.RatingBar;

import com.menu.android.app.R;
import com.menu.android.app.View.select_last_order;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rate a delivered order in the dialog its details open; stored once, not asked again. */
public class RateOrderTest extends OrdersTest {

    private Dialog openRating(String id) throws Exception {
        // The status is set before the list is opened, so the details screen loads the order
        // already closed, which is the state this test expects to show the rating dialog.
        server.setOrderStatus(id, "closed");
        select_last_order details = tapOrder(openOrders(), 0, select_last_order.class);
        waitForDetails(details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.add_rate) != null);
        return dialog;
    }

    @Test
    public void rateADeliveredOrderOnce() throws Exception {
        login();
        String id = placeOrder("2", "1", "6", "8", "12.00");
        Dialog dialog = openRating(id);
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(4);
        ((EditText) dialog.findViewById(R.id.opinion)).setText("وصل ساخنا");
        dialog.findViewById(R.id.add_rate).performClick();
        waitFor(() -> !dialog.isShowing());

        assertEquals("1", order(id).getString("order_rated"));
        JSONArray reviews = new JSONObject(http("GET", "/shop/2/profile", null)).getJSONObject("Data")
                .getJSONArray("reviews");
        // The new review is read as the last entry, which relies on the profile listing reviews
        // with the newest at the end.
        JSONObject mine = reviews.getJSONObject(reviews.length() - 1);
        assertEquals("4", mine.getString("rate"));
        assertEquals("وصل ساخنا", mine.getString("comment"));

        // opened again, the rated order asks nothing
        select_last_order again = tapOrder(openOrders(), 0, select_last_order.class);
        waitForDetails(again);
        // Comparing identity with the first dialog shows that reopening the rated order's details
        // created no new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRatingWithoutStarsIsRefusedAndTheDialogStays() throws Exception {
        login();
        String id = placeOrder("2", "1", "6", "8", "12.00");
        Dialog dialog = openRating(id);
        // The toast count is taken before the click, so the wait below ends only on a toast that
        // this click produced.
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.add_rate).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals("التقييم من 1 إلى 5", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("0", order(id).getString("order_rated"));
    }
}
