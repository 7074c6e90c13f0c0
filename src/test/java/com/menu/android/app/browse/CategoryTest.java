/*
 * Drives a shop's category screen through the app's own navigation and checks its product list,
 * its filter sheet of tags and brands, and what a failed request does. Both tests start with
 * storedArea. The first enters as a guest. The second logs in and restarts to Home, so a session
 * token exists before the server URL is pointed at a closed port.
 */
package com.menu.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.menu.android.app.R;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.Product_details;
import com.menu.android.app.View.category;
import com.menu.android.app.View.supermarket_in;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** A category's products (category) and its filter sheet of tags and brands. */
public class CategoryTest extends BrowseTest {

    @Test
    public void productsListAndTheFilterSheetNarrowsThemByTagOrBrand() {
        storedArea();
        category bakery = openCategory(guestToHome(), 0, 2, 1, 2);
        RecyclerView items = rows(bakery, R.id.items, 2);
        assertEquals(Arrays.asList("خبز عربي", "كرواسون"), texts(items, R.id.name));
        assertEquals(Arrays.asList("3.00 ريال", "4.50 ريال"), texts(items, R.id.pricenosale));

        tap(labelled(bakery, "فلترة"));
        Dialog sheet = dialog();
        RecyclerView tags = sheet.findViewById(R.id.f2at_rec);
        RecyclerView brands = sheet.findViewById(R.id.company_rec);
        assertEquals(Arrays.asList("خبز", "معجنات"), texts(tags, R.id.category_name));
        assertEquals(Arrays.asList("مخبز النخبة", "لوزين"), texts(brands, R.id.category_name));

        // Tapping the second tag leaves only its product. A brand tap then yields the other
        // product, so a brand choice does not intersect with the chosen tag.
        tap(row(tags, 1).findViewById(R.id.cell));
        assertEquals(Collections.singletonList("كرواسون"), texts(rows(bakery, R.id.items, 1), R.id.name));
        tap(row(brands, 0).findViewById(R.id.cell));
        assertEquals(Collections.singletonList("خبز عربي"), texts(rows(bakery, R.id.items, 1), R.id.name));
        tap(row(brands, 0).findViewById(R.id.cell));            // the chosen brand again: all
        rows(bakery, R.id.items, 2);
        // After choosing the second brand, the filter button closes the sheet and one product
        // stays listed, and its product-details intent carries ID 4.
        tap(row(brands, 1).findViewById(R.id.cell));
        tap(sheet.findViewById(R.id.do_filter));
        assertFalse(sheet.isShowing());

        RecyclerView shown = rows(bakery, R.id.items, 1);
        tap(row(shown, 0).findViewById(R.id.category_cell));
        // The started activity is read from the shadow of global rather than of the category
        // screen.
        Intent open = shadowOf(global).getNextStartedActivity();
        assertEquals(Product_details.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("ID"));
    }

    /** A lost connection leaves the category screen, and the user's session, as they were. */
    @Test
    public void lostConnectionKeepsTheSession() {
        login();
        storedArea();
        Home home = restartToHome();
        tap(row(rows(home, R.id.stores, 2), 0).findViewById(R.id.super_market));
        supermarket_in in = next(home, supermarket_in.class);
        RecyclerView cats = rows(in, R.id.itemsRecy, 2);
        // Port 1 on the loopback address refuses connections. It is set only after the shop's
        // categories have loaded, so only the category request fails.
        global.setBase_url("http://127.0.0.1:1");
        tap(row(cats, 1).findViewById(R.id.category_cell));
        category bakery = next(in, category.class);
        // Once the progress view is gone, the request has ended. At that point the category screen
        // has started nothing and the stored token still equals global's, so the failure neither
        // navigates away nor drops the session.
        waitFor(() -> bakery.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(shadowOf(bakery).peekNextStartedActivity());
        assertEquals(global.getToken(), pref("token"));
    }
}
