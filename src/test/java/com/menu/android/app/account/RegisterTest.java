/*
 * Tests registration and the SMS verification screen, confirm_mobile, against the test server.
 * fill builds a fresh Register screen, types all four fields and taps register, so each call is a
 * separate attempt. typeCode splits a four-digit code across the four one-digit fields. The checks
 * cover device-side validation, an already registered number, a dropped connection, and wrong,
 * right and resent codes.
 */
package com.menu.android.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.menu.android.app.R;
import com.menu.android.app.View.Register;
import com.menu.android.app.View.Start;
import com.menu.android.app.View.confirm_mobile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Register and the number's verification (confirm_mobile): checks, server errors, code, resend. */
public class RegisterTest extends AccountTest {
    static final String NEW_MOBILE = "598765432";

    private Register fill(String name, String mobile, String password) {
        Register r = Robolectric.buildActivity(Register.class).setup().get();
        type(r, R.id.full_name, name);
        type(r, R.id.phone, mobile);
        type(r, R.id.email, "sara@example.com");
        type(r, R.id.password, password);
        tap(r, "تسجيل");
        return r;
    }

    private void typeCode(confirm_mobile v, String code) {
        // Needs at least four characters, since each substring takes one fixed position.
        type(v, R.id.one, code.substring(0, 1));
        type(v, R.id.two, code.substring(1, 2));
        type(v, R.id.three, code.substring(2, 3));
        type(v, R.id.four, code.substring(3, 4));
    }

    @Test
    public void registerThenVerifyLogsInAndOpensStart() {
        Register r = fill("سارة", NEW_MOBILE, "abcde");
        confirm_mobile verify = next(r, confirm_mobile.class);
        assertEquals(NEW_MOBILE, verify.getIntent().getStringExtra("email"));
        // Before verification, the server refuses the login with code 402.
        assertEquals("402", loginOnServer(NEW_MOBILE, "abcde").optString("Code"));

        typeCode(verify, smsCode(NEW_MOBILE));
        tap(verify, "تفعيل");
        next(verify, Start.class);
        assertEquals(pref("token"), global.getToken());
        assertEquals("سارة", http("GET", "/profile", pref("token"), null).optJSONObject("Data").optString("username"));
        assertEquals("Success", loginOnServer(NEW_MOBILE, "abcde").optString("Status"));
    }

    @Test
    public void screenChecksRefuseBeforeAsking() {
        // Each refusal uses a fresh screen: a blank name, the number with a leading 0 added, then
        // a four-character password; none sends a request, so no SMS reaches the new number.
        Register r = fill(" ", NEW_MOBILE, "abcde");
        assertEquals("رجاء ادخال الاسم بالكامل ", lastToast());
        r = fill("سارة", "0598765432", "abcde");
        assertEquals("رجاء ادخال رقم جوال صحيح", lastToast());
        r = fill("سارة", NEW_MOBILE, "abcd");
        assertEquals("رجاء ادخال كلمة مرور على الاقل 5 احرف ", lastToast());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertNull(server.lastSms(NEW_MOBILE));
    }

    @Test
    public void serverErrorsAreShown() {
        Register r = fill("سارة", MOBILE, "abcde");
        waitToast("رقم الجوال مسجل من قبل");
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    /** A lost connection leaves the form, and the district saved before, as they were. */
    @Test
    public void lostConnectionKeepsTheScreenAndTheSavedDistrict() {
        // Stores a district first, then points the app at a local port with no server, so
        // registration fails; the test waits for the progress dialog to close and checks the
        // district was not overwritten.
        PreferenceManager.getDefaultSharedPreferences(global).edit().putString("AreaID", "3").commit();
        global.setBase_url("http://127.0.0.1:1");
        Register r = fill("سارة", NEW_MOBILE, "abcde");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(r).getNextStartedActivity());
        assertEquals("3", pref("AreaID"));
    }

    @Test
    public void wrongCodeIsRefusedAndResendSendsANewOne() {
        confirm_mobile verify = next(fill("سارة", NEW_MOBILE, "abcde"), confirm_mobile.class);
        // A code certain to differ from the one sent.
        String wrong = smsCode(NEW_MOBILE).equals("0000") ? "1111" : "0000";
        typeCode(verify, wrong);
        tap(verify, "تفعيل");
        waitToast("كود التفعيل غير صحيح");
        assertNull(shadowOf(verify).getNextStartedActivity());

        tap(verify, "أعادة إرسال الكود ؟");
        waitToast("تم إرسال الكود مرة أخرى");
        // After a resend, the resend view's text changes away from its label.
        assertNotEquals("أعادة إرسال الكود ؟", text(verify, R.id.again));
        typeCode(verify, smsCode(NEW_MOBILE));
        tap(verify, "تفعيل");
        next(verify, Start.class);
    }
}
