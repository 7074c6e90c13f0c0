/*
 * Drives the order chat screen end to end against a ChatServer started for each test, with a
 * second socket.io client acting as the driver. A test may log the driver in through driverLogsIn,
 * then opens Chat through openChat with the extras a chat push carries. Both sides wait on
 * chat.isOnline before acting because connection and delivery are asynchronous. Messages the
 * driver receives collect in toDriver under its own lock. stopChat disconnects both sockets and
 * then stops the server, so no connection outlives its test.
 */
package com.menu.android.app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.menu.android.app.AppTest;
import com.menu.android.app.R;
import com.menu.android.app.View.Chat;
import com.menu.android.app.View.SplashActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.chat.ChatServer;

/** The driver chat against the chat stand-in, with a socket.io client in the driver's place. */
public class ChatTest extends AppTest {
    /**
     * The driver's socket connects to this address; forceNew below matters because the screen's
     * socket can use the same one.
     */
    private static final String HOST = "http://app-server.example:7295/";

    private ChatServer chat;
    private Socket driver;
    private ActivityController<Chat> opened;
    private Chat screen;
    /**
     * Filled from the socket's event thread and read from the test thread, so every access
     * synchronizes on the list itself.
     */
    private final List<JSONObject> toDriver = new ArrayList<>();

    @Before
    public void startChat() {
        // A fresh server per test keeps online users and stored messages of one test from leaking
        // into the next.
        chat = ChatServer.start();
    }

    @After
    public void stopChat() throws Exception {
        // driver stays null in tests that never call driverLogsIn, such as
        // leavingTheScreenOtherwiseDisconnectsToo.
        if (driver != null) driver.disconnect();
        if (screen != null) { // Chat keeps its socket open until it is destroyed
            // The screen's socket is private, so it is reached by reflection; off() also removes
            // its listeners before the server goes away.
            Field socket = Chat.class.getDeclaredField("mSocket");
            socket.setAccessible(true);
            ((Socket) socket.get(screen)).disconnect().off();
        }
        // The server stops only after both clients have disconnected.
        chat.stop();
    }

    /** The driver's app logs in to order 12 as driver 7 and keeps what reaches it. */
    private void driverLogsIn() throws Exception {
        IO.Options own = new IO.Options();
        own.forceNew = true; // IO.socket shares one connection per address in a JVM, the screen's too
        driver = IO.socket(HOST, own);
        // The listener is registered before connect, so output sent right after login is not
        // missed.
        driver.on("msg_output", args -> {
            synchronized (toDriver) {
                toDriver.add((JSONObject) args[0]);
            }
        });
        driver.connect();
        // The driver is sender 7 and user 1 is the receiver, the mirror of the extras openChat
        // gives the screen.
        driver.emit("login", new JSONObject().put("sender_id", "7").put("receiver_id", "1").put("order_id", "12"));
        // Blocks until the server has registered this login, so the screen opened next finds the
        // driver online.
        waitFor(() -> chat.isOnline("7"));
    }

    /** Chat as the push notification opens it for user 1 (see PushTest). */
    private Chat openChat() {
        // The sides are the reverse of driverLogsIn: user 1 sends to 7, with both push tokens and
        // device types supplied.
        Intent i = new Intent(global, Chat.class).putExtra("order_id", "12").putExtra("sender_id", "1")
                .putExtra("receiver_id", "7").putExtra("driverToken", "driver-token").putExtra("driverDeviceType", "android")
                .putExtra("userToken", "user-token").putExtra("userDeviceType", "android").putExtra("goHome", true);
        // setup() takes the activity through create, start and resume; the controller is kept so a
        // test can drive later lifecycle steps itself.
        opened = Robolectric.buildActivity(Chat.class, i).setup();
        screen = opened.get();
        waitFor(() -> chat.isOnline("1"));
        return screen;
    }

    private View sendButton(Chat c) {
        // The send button is found by position, as the second child of the message field's parent,
        // so reordering that layout breaks this lookup.
        return ((ViewGroup) c.findViewById(R.id.msgData).getParent()).getChildAt(1);
    }

    /** The bubbles shown, each as "sent:" or "received:" and its text. */
    private List<String> bubbles(Chat c) {
        RecyclerView list = c.findViewById(R.id.chatRecycler);
        List<String> shown = new ArrayList<>();
        // Only the rows the RecyclerView has laid out as children are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            LinearLayout cell = (LinearLayout) list.getChildAt(i);
            // A sent bubble is aligned to the end and a received one is not; only the horizontal
            // bits of the gravity are compared, so vertical gravity on the cell does not change
            // the result.
            boolean sent = (cell.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == Gravity.END;
            shown.add((sent ? "sent:" : "received:") + ((TextView) cell.findViewById(R.id.msg)).getText());
        }
        return shown;
    }

    @Test
    public void userAndDriverChatThenBackDisconnects() throws Exception {
        driverLogsIn();
        Chat c = openChat();
        View status = c.findViewById(R.id.status);
        // Waits until the status view's background comes from round_green, which the screen sets
        // once it sees the driver online.
        waitFor(() -> shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.round_green);

        ((TextView) c.findViewById(R.id.msgData)).setText("أين أنت؟");
        sendButton(c).performClick();
        // The message travels from the screen through the server to the driver's socket; exactly
        // one delivery is expected.
        waitFor(() -> {
            synchronized (toDriver) {
                return toDriver.size() == 1;
            }
        });
        assertEquals("أين أنت؟", toDriver.get(0).optString("message"));
        // The driver answers with msg_input, which should appear as a second bubble on the screen.
        driver.emit("msg_input", new JSONObject().put("sender_id", "7").put("receiver_id", "1")
                .put("order_id", "12").put("message", "عند الباب"));
        waitFor(() -> bubbles(c).size() == 2);

        assertEquals(List.of("sent:أين أنت؟", "received:عند الباب"), bubbles(c));
        // The server keeps messages in arrival order, so the user's (sender 1) comes before the
        // driver's (7).
        List<Map<String, Object>> held = chat.messages("12");
        assertEquals("1", held.get(0).get("sender_id"));
        assertEquals("7", held.get(1).get("sender_id"));

        // Back asks for confirmation in a dialog; yes must take the user offline, start
        // SplashActivity and finish the screen.
        c.findViewById(R.id.backImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> !chat.isOnline("1"));
        assertEquals(SplashActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    @Test
    public void leavingTheScreenOtherwiseDisconnectsToo() throws Exception {
        openChat();
        // Leaving without the back dialog must also take the user offline.
        opened.pause().stop().destroy();
        waitFor(() -> !chat.isOnline("1"));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        driverLogsIn();
        Chat c = openChat();
        // Nothing was typed, so the screen is expected to show the write_msg toast and send
        // nothing.
        sendButton(c).performClick();

        assertEquals(c.getString(R.string.write_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(bubbles(c).isEmpty());
        assertTrue(chat.messages("12").isEmpty());
    }
}
