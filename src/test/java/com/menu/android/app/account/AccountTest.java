package com.menu.android.app.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.menu.android.app.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: tapping by label, toasts, dialogs, the stand-in over HTTP. */
public abstract class AccountTest extends AppTest {
    static final String MOBILE = "512345678";
    static final String PASSWORD = "123456";

    /** Taps the control that shows this label, as a user does (the label's clickable parent). */
    protected void tap(Activity a, String label) {
        tapView(a.getWindow().getDecorView(), label);
    }

    protected void tap(Dialog d, String label) {
        tapView(d.getWindow().getDecorView(), label);
    }

    private void tapView(View root, String label) {
        View v = find(root, label);
        assertNotNull("no view shows " + label, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null; // a user can't tap what isn't shown
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until this toast has been shown. */
    protected void waitToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * As waitFor, letting the clock run too: Picasso hands a loaded picture over after a delay on
     * its own thread, which waits for the (simulated) clock.
     */
    protected void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Asks the stand-in directly, as a second device would. */
    protected JSONObject http(String method, String path, String token, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer  " + token);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected byte[] download(String path) {
        try {
            return read(new URL(server.baseUrl() + "/" + path).openStream());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** The stand-in's answer to a login, as another device would log in. */
    protected JSONObject loginOnServer(String mobile, String password) {
        return http("POST", "/login", null, "number=" + mobile + "&password=" + password + "&user_type=user");
    }

    /** The digits at the end of the last SMS the stand-in sent to this number. */
    protected String smsCode(String mobile) {
        String sms = server.lastSms(mobile);
        if (sms == null) fail("no SMS to " + mobile);
        return sms.replaceAll("^.*?(\\d+)$", "$1");
    }
}
