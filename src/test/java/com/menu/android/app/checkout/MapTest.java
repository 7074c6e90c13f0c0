/*
 * Checks the map screen's confirm step against shop 2's delivery range. A confirmed point inside
 * the range finishes the screen and stores the point in Global as latitude and longitude strings.
 * A point outside leaves the screen open with a toast. A point the user tapped is kept over a
 * later device fix, while without a tap the point follows the new fix.
 */
package com.menu.android.app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.menu.android.app.View.Address;
import com.menu.android.app.View.MapActivity;

import java.time.Duration;

import org.junit.Test;

/** The delivery point on the map, against the range of the cart's shop. */
public class MapTest extends CheckoutBase {

    /**
     * Every test starts from the address list of a one-burger cart from shop 2.
     */
    private Address addresses() {
        login();
        addToCart("2", "5", 0, 1); // shop 2 at 24.7000, 46.6700, delivers within 8 km
        return checkout(openCart());
    }

    @Test
    public void pointInsideTheShopsRangeIsAccepted() {
        MapActivity map = chooseAddress(addresses(), 24.6950, 46.6800); // about 1.2 km away
        tapText(map, "تأكيد الموقع");
        assertTrue(map.isFinishing());
        // Coordinates come back as decimal strings without trailing zeros, so 24.6950 reads as
        // 24.695.
        assertEquals("24.695", global.getLatitude());
        assertEquals("46.68", global.getLongitude());
    }

    @Test
    public void tappedPointStaysWhenALaterFixArrives() {
        MapActivity map = chooseAddress(addresses(), 24.6950, 46.6800);
        map.onMapClick(new LatLng(24.7050, 46.6750)); // the map hands on the user's tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // updates come 5 s apart
        // This later fix is also inside the range, so only the stored values show that the tapped
        // point was confirmed and not the fix.
        deviceAt(24.6900, 46.6850);
        tapText(map, "تأكيد الموقع");
        assertTrue(map.isFinishing());
        assertEquals("24.705", global.getLatitude());
        assertEquals("46.675", global.getLongitude());
    }

    @Test
    public void untappedPointFollowsTheDevice() {
        MapActivity map = chooseAddress(addresses(), 24.8000, 46.7800); // about 15 km away
        tapText(map, "تأكيد الموقع");
        // At about 15 km the first confirm is refused and the screen stays. After the device
        // reports a point about 1.2 km from the shop, the same button succeeds with that point.
        assertFalse(map.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        deviceAt(24.6950, 46.6800);
        tapText(map, "تأكيد الموقع");
        assertTrue(map.isFinishing());
        assertEquals("24.695", global.getLatitude());
        assertEquals("46.68", global.getLongitude());
    }

    @Test
    public void pointOutsideTheRangeIsRefusedWithTheScreensMessage() {
        MapActivity map = chooseAddress(addresses(), 21.5430, 39.1728); // another city
        tapText(map, "تأكيد الموقع");
        assertFalse(map.isFinishing());
        // The refusal is checked through the latest toast's text.
        assertEquals("عفوا الموقع خارج نطاق توصيل المطعم", toast());
    }
}
