/*
 * Places an order through the OrdersTest helpers, opens its details from a push or from the list,
 * and cancels it through the reasons dialog. Choosing a row marks the reason; the last row reveals
 * a text field for a typed reason. After confirming, the screen must move on to LastOrders, and
 * the server's record, read back over HTTP, must show status refuse and the chosen or typed
 * cancel_reason.
 */
package com.menu.android.app.orders;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.menu.android.app.R;
import com.menu.android.app.View.LastOrders;
import com.menu.android.app.View.select_last_order;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cancel an order from its details, with a listed reason or a typed one. */
public class CancelOrderTest extends OrdersTest {

    /** Taps "cancel order" and waits for the reasons: the server's three and "another reason". */
    private Dialog openCancel(select_last_order details) {
        withText(details.getWindow().getDecorView(), "إلغاء الطلب").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.cancel);
        // Reasons arrive asynchronously; a set adapter means they have been loaded.
        waitFor(() -> reasons.getAdapter() != null);
        // Four rows, the last being "another reason", which choose(dialog, 3) selects in the
        // typed-reason test.
        assertEquals(4, reasons.getAdapter().getItemCount());
        return dialog;
    }

    private void choose(Dialog dialog, int position) {
        // row() lays the list out first, so a holder exists for the position.
        row((RecyclerView) dialog.findViewById(R.id.cancel), position).findViewById(R.id.select).performClick();
    }

    @Test
    public void cancelWithAReasonFromTheList() throws Exception {
        login();
        String id = placeOrder("1", "1", "2", "3", "8.00");

        select_last_order details = pushAbout(id, select_last_order.class);
        waitForDetails(details);
        Dialog dialog = openCancel(details);
        // Position 1 is the second listed reason; its text is what cancel_reason must hold below.
        choose(dialog, 1);
        dialog.findViewById(R.id.confirm_cancel).performClick();

        LastOrders list = next(details, LastOrders.class);
        assertEquals("تم إلغاء الطلب", ShadowToast.getTextOfLatestToast());
        assertEquals("refuse", order(id).getString("order_status"));
        assertEquals("طلبت بالخطأ", order(id).getString("cancel_reason"));
        waitFor(() -> list.findViewById(R.id.progress).getVisibility() == View.GONE);
        // The refreshed list must label the cancelled order as cancelled.
        assertEquals("تم الالغاء", text(row(list, 0), R.id.statue));
    }

    @Test
    public void cancelWithATypedReason() throws Exception {
        login();
        String id = placeOrder("1", "1", "2", "3", "8.00");
        // The order is moved on to driver_arrived first, so cancelling is exercised at that status
        // as well.
        server.setOrderStatus(id, "driver_arrived");

        select_last_order details = tapOrder(openOrders(), 0, select_last_order.class);
        waitForDetails(details);
        Dialog dialog = openCancel(details);
        EditText other = dialog.findViewById(R.id.other);
        // The typed-reason field is hidden until the last row is chosen.
        assertEquals(View.GONE, other.getVisibility());
        choose(dialog, 3);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.setText("العنوان خطأ");
        dialog.findViewById(R.id.confirm_cancel).performClick();

        next(details, LastOrders.class);
        assertEquals("refuse", order(id).getString("order_status"));
        assertEquals("العنوان خطأ", order(id).getString("cancel_reason"));
    }
}
