/*
 * Runs the Login screen against the test server and checks what it leaves in preferences and in
 * the global application object. A successful login stores the id and token, clears the logout
 * flag and registers the push token. Refusals keep the screen and store nothing, and an unverified
 * account goes to confirm_mobile. A guest goes on with an empty id and token and the logout flag
 * set.
 */
package com.menu.android.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.menu.android.app.R;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.Start;
import com.menu.android.app.View.confirm_mobile;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Login screen: log in, the refusals, an unverified account, guest mode. */
public class LoginTest extends AccountTest {

    @Test
    public void rightPasswordStoresLoginRegistersPushTokenAndOpensStart() {
        logIn(MOBILE, PASSWORD);
        assertEquals("1", pref("userid"));
        assertEquals("1", global.getUserid());
        assertEquals(pref("token"), global.getToken());
        assertFalse(global.getLogout());
        assertEquals("أحمد محمد", http("GET", "/profile", pref("token"), null).optJSONObject("Data").optString("username"));
        String push = FirebaseInstanceId.getInstance().getToken();
        // The push token reaches the server in the background, so the test polls until the server
        // holds it under this number.
        waitFor(() -> push.equals(server.pushToken(MOBILE)));
    }

    @Test
    public void emptyFieldsAreRefusedWithoutAsking() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.phone, MOBILE);
        click(login, R.id.login);
        // The empty password is caught on the device, so the toast is already there and no screen
        // starts.
        assertEquals("برجاء ادخال رقم الهاتف وكلمه المرور", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.phone, MOBILE);
        type(login, R.id.password, "999999");
        click(login, R.id.login);
        waitToast("رقم الجوال أو كلمة المرور غير صحيحة");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves no token stored.
        assertNull(pref("token"));
    }

    @Test
    public void unverifiedAccountGoesToVerification() {
        // Registers over HTTP without verifying; logging in must then open verification, with type
        // reg and the number in the extra named email.
        http("POST", "/register", null, "username=Sara&email=&mobile_number=598765432&password=abcde&user_type=user");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.phone, "598765432");
        type(login, R.id.password, "abcde");
        click(login, R.id.login);
        confirm_mobile verify = next(login, confirm_mobile.class);
        Intent i = verify.getIntent();
        assertEquals("reg", i.getStringExtra("type"));
        assertEquals("598765432", i.getStringExtra("email"));
    }

    @Test
    public void guestGoesOnLoggedOut() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tap(login, "الدخول كزائر");
        next(login, Start.class);
        assertTrue(global.getLogout());
        assertEquals("", global.getUserid());
        assertEquals("", pref("token"));
    }
}
