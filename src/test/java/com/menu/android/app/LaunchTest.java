/*
 * Checks that a launch with no stored login goes from SplashActivity straight to a Login screen
 * with phone and password fields.
 */
package com.menu.android.app;

import static org.junit.Assert.assertNotNull;

import com.menu.android.app.View.Login;
import com.menu.android.app.View.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {
    @Test
    public void freshInstallLandsOnLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // next fails the test unless the started screen is Login.
        Login login = next(splash, Login.class);
        assertNotNull(login.findViewById(R.id.phone));
        assertNotNull(login.findViewById(R.id.password));
    }
}
