package com.menu.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.Start;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.shop.ShopServer;

/**
 * Base of the tests: the shop API stand-in on loopback, the app pointed at it as the start
 * command does, and helpers that act and wait as a user does (replies arrive on the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;
    protected Global global;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        global = (Global) RuntimeEnvironment.getApplication();
        global.setBase_url(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, as a user waits for a reply. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to start the next one, checks its class and opens it with its intent. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs in on the Login screen and returns the Start screen reached. */
    protected Start logIn(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.phone, mobile);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return next(login, Start.class);
    }

    /** Logs in as the seeded user. */
    protected Start login() {
        return logIn("512345678", "123456");
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view under root whose text is text (for views the layout gives no id). */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(global).getString(key, null);
    }
}
