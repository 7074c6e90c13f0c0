/*
 * Covers password reset from the login screen: a registered number gets a new password by SMS,
 * which the test then logs in with, and an unregistered number is refused with no screen change.
 */
package com.menu.android.app.account;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.menu.android.app.R;
import com.menu.android.app.View.Forget_pass;
import com.menu.android.app.View.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Forgotten password: the stand-in sends a new one by SMS, and it logs in. */
public class ForgetPassTest extends AccountTest {

    @Test
    public void newPasswordBySmsLogsIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tap(login, "نسيت كلمة المرور ؟");
        Forget_pass forget = next(login, Forget_pass.class);
        type(forget, R.id.phone, MOBILE);
        tap(forget, "إرسال");
        waitToast("تم إرسال كلمة مرور جديدة إلى جوالك");
        next(forget, Login.class);
        // smsCode takes the trailing digits of the last SMS, which here are the new password
        // itself.
        logIn(MOBILE, smsCode(MOBILE));
    }

    @Test
    public void unknownNumberIsRefused() {
        Forget_pass forget = Robolectric.buildActivity(Forget_pass.class).setup().get();
        type(forget, R.id.phone, "500000000");
        tap(forget, "إرسال");
        waitToast("رقم الجوال غير مسجل");
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}
