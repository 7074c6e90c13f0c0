/*
 * Tests the More tab in the logged-in and guest states and the screens it launches. Logged-in runs
 * start from loggedInMore, which waits for the name that More loads asynchronously. Guest state
 * comes from first tapping the guest button on Login. Launched screens are checked through the
 * intents Robolectric captures, and the server is queried afterwards to confirm that logout
 * revoked the old token.
 */
package com.menu.android.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.menu.android.app.R;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.More;
import com.menu.android.app.View.notofication;
import com.menu.android.app.View.webViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The More tab: profile, guest, logout, share and rate, the pages, notifications. */
public class MoreTest extends AccountTest {

    private More loggedInMore() {
        logIn(MOBILE, PASSWORD);
        More more = Robolectric.buildActivity(More.class).setup().get();
        waitFor(() -> text(more, R.id.name).length() > 0);
        return more;
    }

    @Test
    public void loggedInUserSeesTheProfile() {
        More more = loggedInMore();
        assertEquals("أحمد محمد", text(more, R.id.name));
        // A logged-in user sees logout and no login button; a guest sees the reverse, with the
        // profile block hidden too.
        assertEquals(View.VISIBLE, more.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void guestSeesTheLoginButton() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tap(login, "الدخول كزائر");
        More more = Robolectric.buildActivity(More.class).setup().get();
        assertEquals(View.GONE, more.findViewById(R.id.profile_data).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.logout).getVisibility());
        click(more, R.id.login);
        next(more, Login.class);
    }

    @Test
    public void logoutEndsTheTokenAndOpensLogin() {
        More more = loggedInMore();
        String token = pref("token");
        tap(more, "تسجيل الخروج");
        next(more, Login.class);
        assertEquals("", pref("token"));
        assertEquals("", pref("userid"));
        assertTrue(global.getLogout());
        // The token saved before logout must now be answered with 401 by the server.
        assertEquals("401", http("GET", "/profile", token, null).optString("Code"));
    }

    @Test
    public void shareAndRateTheApp() {
        More more = Robolectric.buildActivity(More.class).setup().get();
        tap(more, "مشاركة التطبيق");
        Intent share = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("http://play.google.com/store/apps/details?id=com.menu.android.app"));

        // The first tap starts the market URI unchecked; after checkActivities(true), starting an
        // intent nothing resolves fails, so the second tap must fall back to the web store link.
        tap(more, "تقييم التطبيق");
        assertEquals("market://details?id=com.menu.android.app",
                shadowOf(more).getNextStartedActivity().getDataString());
        // no store app on the device, only a browser
        shadowOf(global).checkActivities(true);
        String web = "http://play.google.com/store/apps/details?id=com.menu.android.app";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // Only the web URL gets a resolver, so the market intent stays unresolvable.
        shadowOf(global.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        tap(more, "تقييم التطبيق");
        assertEquals(web, shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutUsAndTermsShowTheServersPages() {
        More more = Robolectric.buildActivity(More.class).setup().get();
        // Opens the web-view screen; its title comes from the tapped label, and its WebView gets
        // the server page through loadDataWithBaseURL, which the shadow records.
        tap(more, "من نحن");
        webViewActivity about = next(more, webViewActivity.class);
        waitFor(() -> text(about, R.id.txt).equals("من نحن"));
        assertTrue(shadowOf((WebView) about.findViewById(R.id.Data)).getLastLoadDataWithBaseURL().data
                .contains("تطبيق لطلب المنتجات"));
        // Terms open the same screen class, told apart only by the title it shows.
        tap(more, "الشروط والأحكام");
        webViewActivity terms = next(more, webViewActivity.class);
        waitFor(() -> text(terms, R.id.txt).equals("الشروط والأحكام"));
    }

    @Test
    public void notificationsScreenOpensWithItsTitle() {
        More more = loggedInMore();
        tap(more, "الاشعارات");
        assertEquals("الاشعارات", text(next(more, notofication.class), R.id.txt));
    }
}
