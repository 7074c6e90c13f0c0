/*
 * Shared helpers for the order tests: orders are created and read straight over HTTP with the
 * logged-in user's token, while screens are opened with Robolectric and read row by row.
 * placeOrder and order talk to the server; openOrders, tapOrder and pushAbout reach the screens as
 * a user would; row, text and pullToRefresh read and drive them. tapOrder relies on nextFromApp,
 * because list rows start their screen through the application; pushAbout reads the last
 * notification posted. Each waiting step goes through waitFor, since loading is asynchronous.
 */
package com.menu.android.app.orders;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.menu.android.app.AppTest;
import com.menu.android.app.Core.MyFirebaseMessagingService;
import com.menu.android.app.R;
import com.menu.android.app.View.LastOrders;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the order tests: log in as the seeded user, place orders as the app does, open rows. */
public abstract class OrdersTest extends AppTest {

    /**
     * Places an order of one line (count 2) over POST /orders with the body ChoosePayment sends;
     * additions are given as id, price pairs. Returns the order id.
     */
    protected String placeOrder(String shopId, String paymentMethodId, String productId, String priceId, String price,
            String... additions) throws Exception {
        // Additions come in id, price pairs, as in placeOrder("2", ..., "25.00", "1", "3.00", "3",
        // "0").
        org.json.JSONArray adds = new org.json.JSONArray();
        double addSum = 0;
        for (int i = 0; i < additions.length; i += 2) {
            adds.put(new JSONObject().put("product_addition_id", additions[i]).put("product_addition_count", "1")
                    .put("product_addition_price", additions[i + 1]));
            addSum += Double.parseDouble(additions[i + 1]);
        }
        JSONObject line = new JSONObject().put("product_id", productId).put("count", "2")
                .put("product_prices_id", priceId).put("product_price", price)
                .put("addition", adds).put("total_price_addition", addSum);
        // The count is fixed at 2, so subtotal = 2 × (price + additions): 2 × (25.00 + 3.00 + 0) =
        // 56.0, and 2 × 8.00 = 16.0 with none.
        double subtotal = 2 * (Double.parseDouble(price) + addSum);
        // "" + subtotal yields text such as "56.0", with one decimal place; total_price adds the
        // fixed 10.00 delivery, giving 66.0.
        JSONObject body = new JSONObject().put("shop_id", shopId).put("price_before_discount", "" + subtotal)
                .put("discount", "0").put("code_id", JSONObject.NULL).put("price_after_discount", "" + subtotal)
                .put("service_charges", "5").put("lat", "24.7").put("lng", "46.7").put("sales_tax", 15.0)
                .put("price_delivery", "10.00").put("time_delivery", "30").put("user_comment", "")
                .put("payment_method_id", paymentMethodId).put("user_address", "شارع التحلية عمارة 5")
                .put("address_mobile", "").put("total_price", subtotal + 10).put("currency", "ريال")
                .put("products", new org.json.JSONArray().put(line));
        JSONObject reply = new JSONObject(http("POST", "/orders", body.toString()));
        // The new id is read from Data.order_id; a reply without it throws JSONException and fails
        // the test.
        return reply.getJSONObject("Data").getString("order_id");
    }

    /** GET /order/{id} as the logged-in user: what the stand-in holds. */
    protected JSONObject order(String orderId) throws Exception {
        return new JSONObject(http("GET", "/order/" + orderId, null)).getJSONObject("Data");
    }

    protected String http(String method, String path, String body) throws Exception {
        // Goes to the server directly rather than through the app, with the token global currently
        // holds.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer  " + global.getToken());
        if (body != null) {
            c.setDoOutput(true);
            // The content type follows the body's first character: a JSON object is sent as JSON,
            // anything else as form data.
            c.setRequestProperty("Content-Type", body.startsWith("{")
                    ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A non-2xx reply makes getInputStream throw, which fails the calling test; a successful
        // body is decoded as UTF-8.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /** Opens LastOrders and waits until the list or its empty state is shown. */
    protected LastOrders openOrders() {
        LastOrders screen = Robolectric.buildActivity(LastOrders.class).setup().get();
        // Progress turns GONE once loading ends, whether it shows rows or the empty state.
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        return screen;
    }

    /** The row the list shows at position, laid out as on screen. */
    protected View row(Activity screen, int position) {
        return row((RecyclerView) screen.findViewById(R.id.itemsRecy), position);
    }

    protected View row(RecyclerView list, int position) {
        // An exact 1080 × 5000 measure and layout makes the RecyclerView bind rows; a position
        // beyond that height has no holder and fails the assertNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Pulls the list down past the trigger and lets go, as a user refreshes. */
    protected void pullToRefresh(Activity screen) {
        View refresh = screen.findViewById(R.id.refresh);
        long downTime = SystemClock.uptimeMillis();
        // The touch goes down at y 10, moves to 200 and 600, and is released at 600, a 590 px pull
        // with events 10 ms apart.
        float[] ys = {10, 200, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(downTime, downTime + 10 * i, actions[i], 100, ys[i], 0);
            refresh.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idling the main looper runs the refresh work the gesture posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that a row of the list started, as the application records it. */
    protected <T extends Activity> T nextFromApp(Class<T> screen) {
        // Rows start their screen through the application context, so its shadow, not the
        // activity's, records the intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a later call sees the next one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the order row at position of the list and opens the screen it starts. */
    protected <T extends Activity> T tapOrder(LastOrders list, int position, Class<T> screen) {
        row(list, position).findViewById(R.id.cell).performClick();
        return nextFromApp(screen);
    }

    /** Delivers the shop's push about order orderId and opens the screen its notification leads to. */
    protected <T extends Activity> T pushAbout(String orderId, Class<T> screen) {
        // The same data shape as PushTest's order push.
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("type", "order");
        data.put("title", "Menu");
        data.put("body", "تم تحديث حالة طلبك");
        data.put("addition_data", "{\"order_id\":\"" + orderId + "\"}");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE);
        java.util.List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The last notification is taken, because earlier pushes in the test stay posted.
        Intent intent = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until select_last_order has shown the order's products. */
    protected void waitForDetails(Activity details) {
        RecyclerView products = details.findViewById(R.id.itemsRecy);
        // The adapter is set once the order's products have been loaded.
        waitFor(() -> products.getAdapter() != null);
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
