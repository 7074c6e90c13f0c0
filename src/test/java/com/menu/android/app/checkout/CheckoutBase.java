package com.menu.android.app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.menu.android.app.AppTest;
import com.menu.android.app.R;
import com.menu.android.app.View.Address;
import com.menu.android.app.View.Addtion;
import com.menu.android.app.View.MapActivity;
import com.menu.android.app.View.Product_details;
import com.menu.android.app.View.cart;
import com.menu.android.app.View.supermarket_in;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the checkout tests: log in, fill the cart through the shop screens, tap rows. */
public abstract class CheckoutBase extends AppTest {

    /**
     * Opens a shop as its row in the shop list does (open_store, then the shop screen), then the
     * product, picks a size, the free additions at these rows and a quantity, and adds it to the
     * cart.
     */
    protected void addToCart(String shopId, String productId, int size, int quantity, int... free) {
        global.setOpen_store(shopId);
        Intent shopIntent = new Intent(global, supermarket_in.class).putExtra("ID", shopId);
        Robolectric.buildActivity(supermarket_in.class, shopIntent).setup();
        waitFor(() -> global.getShop_lat() != null);
        Intent productIntent = new Intent(global, Product_details.class).putExtra("ID", productId);
        Product_details details = Robolectric.buildActivity(Product_details.class, productIntent).setup().get();
        RecyclerView sizes = details.findViewById(R.id.rec_size);
        waitFor(() -> sizes.getAdapter() != null && sizes.getChildCount() > size);
        row(sizes, size).findViewById(R.id.cell).performClick();
        if (free.length > 0) {
            click(details, R.id.free_add);
            Addtion add = next(details, Addtion.class);
            for (int f : free) row(add.findViewById(R.id.addtions), f).findViewById(R.id.cell).performClick();
            click(add, R.id.add);
        }
        for (int i = 1; i < quantity; i++) click(details, R.id.add);
        tapText(details, "أضف إلى السلة");
        assertEquals(true, details.isFinishing());
    }

    /** Opens the cart screen and waits for the shop's charges to arrive. */
    protected cart openCart() {
        cart screen = Robolectric.buildActivity(cart.class).setup().get();
        waitForCharges(screen);
        return screen;
    }

    /** The layout shows a delivery of 0 until the shop's profile arrives; every shop charges one. */
    protected void waitForCharges(cart screen) {
        waitFor(() -> !text(screen, R.id.delivary).equals("0 ريال"));
    }

    /** Taps "continue" on the cart and opens the addresses it leads to, once they are listed. */
    protected Address checkout(cart c) {
        click(c, R.id.button);
        Address addresses = next(c, Address.class);
        RecyclerView list = addresses.findViewById(R.id.address);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return addresses;
    }

    /** The device reports this position, with the location permission granted and GPS on. */
    protected void deviceAt(double lat, double lng) {
        shadowOf(global).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) global.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the first address's radio and opens the map it starts, the device being at lat, lng. */
    protected MapActivity chooseAddress(Address addresses, double lat, double lng) {
        row(addresses.findViewById(R.id.address), 0).findViewById(R.id.lable).performClick();
        waitFor(() -> shadowOf(addresses).peekNextStartedActivity() != null);
        Intent map = shadowOf(addresses).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        shadowOf(global).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        waitFor(() -> true);
        deviceAt(lat, lng);
        return screen;
    }

    protected View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view showing this text (or its nearest clickable parent). */
    protected void tapText(Activity a, String label) {
        View v = withText(a.getWindow().getDecorView(), label);
        assertNotNull("no view shows " + label, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** GET on the stand-in with the user's token, as the app's requests carry it. */
    protected JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer  " + global.getToken());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
