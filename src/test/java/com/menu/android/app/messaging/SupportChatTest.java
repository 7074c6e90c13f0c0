/*
 * Opens ChatSupport the way a user does, from More's support row, and reads the URL its WebView
 * last loaded through the shadow. The offline test marks both wifi and mobile as disconnected
 * before the screen opens, expects a dialog and no load, then restores the mobile network and
 * presses try again, and only then expects the page to load.
 */
package com.menu.android.app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.menu.android.app.AppTest;
import com.menu.android.app.R;
import com.menu.android.app.View.ChatSupport;
import com.menu.android.app.View.More;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Support chat: More's "technical support" row opens ChatSupport, whose WebView loads the support page. */
public class SupportChatTest extends AppTest {
    /**
     * Compared exactly with what the WebView loaded, scheme and path included.
     */
    private static final String PAGE = "http://app-server.example/live/chat";

    private ChatSupport openFromMore() {
        More more = Robolectric.buildActivity(More.class).setup().get();
        // The row is found by its visible label, so changing that string breaks the lookup.
        withText(more.getWindow().getDecorView(), "الدعم الفنى").performClick();
        return next(more, ChatSupport.class);
    }

    private String loaded(ChatSupport screen) {
        return shadowOf((WebView) screen.findViewById(R.id.Data)).getLastLoadedUrl();
    }

    @Test
    public void supportRowLoadsTheSupportPage() {
        assertEquals(PAGE, loaded(openFromMore()));
    }

    @Test
    public void offlineShowsNoConnectionThenTryAgainLoads() {
        ConnectivityManager cm = (ConnectivityManager) global.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current mobile info is saved here so it can be restored later to bring the device
        // back online.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both types report DISCONNECTED, so a check on either network sees no connection.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        ChatSupport screen = openFromMore();
        // null means the WebView loaded nothing while offline.
        assertNull(loaded(screen));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        ShadowDialog.getLatestDialog().findViewById(R.id.try_again).performClick();
        assertEquals(PAGE, loaded(screen));
    }
}
