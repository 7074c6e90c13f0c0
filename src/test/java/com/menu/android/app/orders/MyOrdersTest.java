/*
 * Checks the my-orders list end to end: orders placed over HTTP, statuses changed on the server,
 * and the list read row by row as laid out. The first test opens the list from More's tab, checks
 * numbers and status labels, then changes the server's data and pulls to refresh. The others cover
 * a user with no orders, who sees the empty state, and a guest, who gets a login prompt instead of
 * the list.
 */
package com.menu.android.app.orders;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.menu.android.app.R;
import com.menu.android.app.View.LastOrders;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.More;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** My orders (LastOrders) with status labels, pull to refresh, the empty state, a guest. */
public class MyOrdersTest extends OrdersTest {

    @Test
    public void listShowsOrdersWithStatusLabelsAndRefreshes() throws Exception {
        login();
        placeOrder("1", "1", "2", "3", "8.00");
        placeOrder("2", "1", "5", "6", "25.00");
        // Order 1 becomes closed, labelled as delivered; order 2 keeps its initial status,
        // labelled as under review.
        server.setOrderStatus("1", "closed");

        // the "my orders" tab of the account screen
        More more = Robolectric.buildActivity(More.class).setup().get();
        ((View) withText(more.getWindow().getDecorView(), "طلباتي").getParent()).performClick();
        LastOrders screen = next(more, LastOrders.class);
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_rec).getVisibility());
        // The newest order comes first, so order 2 is row 0 and order 1 is row 1.
        View newest = row(screen, 0);
        assertEquals("#2", text(newest, R.id.num));
        assertEquals("مطعم البيت", text(newest, R.id.title));
        assertEquals("جارى المراجعه", text(newest, R.id.statue));
        assertEquals("تم التوصيل", text(row(screen, 1), R.id.statue));

        // the shop moves the order on and a third one is placed; a pull shows both
        server.setOrderStatus("2", "shipping");
        placeOrder("3", "1", "8", "12", "60.00");
        // The pull reloads from the server; waiting for three items shows the reload finished,
        // with order 3 now first and order 2 second, labelled as shipping.
        pullToRefresh(screen);
        waitFor(() -> ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.itemsRecy))
                .getAdapter().getItemCount() == 3);
        assertEquals("#3", text(row(screen, 0), R.id.num));
        assertEquals("جارى التوصيل", text(row(screen, 1), R.id.statue));
    }

    @Test
    public void noOrdersShowsTheEmptyState() {
        login();
        LastOrders screen = openOrders();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_last).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.frame_rec).getVisibility());
    }

    @Test
    public void guestIsAskedToLogIn() {
        // An empty user id together with the logout flag makes the app treat the user as a guest.
        global.setUserid("");
        global.setLogout(true);
        More more = Robolectric.buildActivity(More.class).setup().get();
        ((View) withText(more.getWindow().getDecorView(), "طلباتي").getParent()).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read through the dialog's root view, which is where text() looks up
        // R.id.msg.
        assertEquals("عفواً لابد من تسجيل الدخول لتتمكن من مشاهده الطلبات السابقه",
                text(dialog.findViewById(R.id.msg).getRootView(), R.id.msg));
        dialog.findViewById(R.id.login).performClick();
        // The dialog's login button must open Login.
        next(more, Login.class);
    }
}
