/*
 * Checks the Home list of shops for the stored area: its names, the cart badge, text search,
 * narrowing by tag and by category, opening a shop, the bottom bar, and the separate Filter screen
 * that builds the query a new Home is started with. Cart state is seeded by writing listString to
 * the default shared preferences and setting Session's on-cart flag before Home restarts, so Home
 * reads it on start.
 */
package com.menu.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.menu.android.app.Core.Session;
import com.menu.android.app.R;
import com.menu.android.app.View.Filter;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.Offers;
import com.menu.android.app.View.cart;
import com.menu.android.app.View.supermarket_in;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The shops of the area (Home) and their filter (Filter). */
public class HomeTest extends BrowseTest {

    @Test
    public void homeListsSearchesTagsCategoriesAndOpensAShop() {
        storedArea();
        // The stored cart has one line with count 2, yet the badge reads 1, so items_num counts
        // lines rather than quantities.
        PreferenceManager.getDefaultSharedPreferences(global).edit()
                .putString("listString", "[{\"shop_id\":\"1\",\"product_id\":\"1\",\"count\":\"2\"}]").commit();
        new Session(global).Setoncard(true);
        login();
        Home home = restartToHome();
        RecyclerView stores = rows(home, R.id.stores, 2);
        assertEquals(Arrays.asList("سوبر ماركت النخبة", "مطعم البيت"), texts(stores, R.id.name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_items_num).getVisibility());
        assertEquals("1", text(home, R.id.items_num));

        type(home, R.id.search_txt, "مطعم");
        // Search results arrive after typing, so the test waits on the adapter count before
        // reading names. Clearing the text brings both shops back.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.stores)).getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("مطعم البيت"), texts(stores, R.id.name));
        type(home, R.id.search_txt, "");
        rows(home, R.id.stores, 2);

        // Home shows five tags. The second keeps only the supermarket, then a tap on the first
        // category switches the list to the restaurant alone.
        RecyclerView tags = rows(home, R.id.tags, 5);
        tap(row(tags, 1).findViewById(R.id.cell));           // سوبر ماركت
        rows(home, R.id.stores, 1);
        assertEquals(Collections.singletonList("سوبر ماركت النخبة"), texts(stores, R.id.name));
        RecyclerView cats = rows(home, R.id.cats, 5);
        tap(row(cats, 0));                                   // مطاعم
        waitFor(() -> texts(stores, R.id.name).equals(Collections.singletonList("مطعم البيت")));

        // Opening the restaurant passes ID 2 in the intent and also records 2 as the open store on
        // global.
        tap(row(stores, 0).findViewById(R.id.super_market));
        supermarket_in shop = next(home, supermarket_in.class);
        assertEquals("2", shop.getIntent().getStringExtra("ID"));
        assertEquals("2", global.getOpen_store());
    }

    @Test
    public void bottomBarAndAClosedShop() {
        storedArea();
        // Setting AreaID to 2 after storedArea switches Home to the other area. There, tapping the
        // closed shop in the second row starts no activity.
        PreferenceManager.getDefaultSharedPreferences(global).edit().putString("AreaID", "2").commit();
        Home home = guestToHome();                           // الملز: shops 1 and 3 (closed)
        RecyclerView stores = rows(home, R.id.stores, 2);
        tap(row(stores, 1).findViewById(R.id.super_market));
        assertNull(shadowOf(home).getNextStartedActivity());
        // Offers and cart open directly for a guest, while the orders tab shows a dialog instead
        // of starting a screen.
        tap(labelled(home, "العروض"));
        assertEquals(Offers.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(labelled(home, "السلة"));
        assertEquals(cart.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(labelled(home, "طلباتي"));                      // a guest is asked to log in first
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void filterBuildsTheQueryAndASecondFilteringStartsAfresh() {
        storedArea();
        Home home = guestToHome();
        rows(home, R.id.stores, 2);
        tap(labelled(home, "فلتر"));
        Filter filter = next(home, Filter.class);
        // Filter lists five tags. Applying the first tag with price level price3 starts a new Home
        // that shows only the restaurant.
        RecyclerView tags = rows(filter, R.id.sub_rec, 5);
        tap(row(tags, 0).findViewById(R.id.cell));          // مطاعم
        click(filter, R.id.price3);
        tap(labelled(filter, "تطبيق"));
        Home filtered = next(filter, Home.class);
        assertEquals(Collections.singletonList("مطعم البيت"), texts(rows(filtered, R.id.stores, 1), R.id.name));

        click(filter, R.id.price3);                          // back on Filter: no tag, no level
        click(filter, R.id.price);                           // sort by delivery price
        // Sorting by delivery price puts the restaurant before the supermarket, the reverse of
        // Home's order above.
        tap(labelled(filter, "تطبيق"));
        Home sorted = next(filter, Home.class);
        assertEquals(Arrays.asList("مطعم البيت", "سوبر ماركت النخبة"), texts(rows(sorted, R.id.stores, 2), R.id.name));

        click(filter, R.id.del_time);                        // delivery time, price, delivery time again
        click(filter, R.id.price);
        click(filter, R.id.del_time);
        // Only the last sort choice stays active: the time icon shows its active drawable and
        // price its inactive one. The byloc extra holds just the order parameter, with no tag or
        // level from the first filtering.
        assertEquals(R.drawable.time_active, icon(filter, R.id.del_time));
        assertEquals(R.drawable.cash_unactive, icon(filter, R.id.price));
        tap(labelled(filter, "تطبيق"));
        assertEquals("/shops?&order=time", next(filter, Home.class).getIntent().getStringExtra("byloc"));
    }

    /**
     * Returns the resource ID that the ImageView's drawable was created from, through
     * Robolectric's drawable shadow, so icon state can be compared with R.drawable values.
     */
    private int icon(Filter filter, int id) {
        return shadowOf(((ImageView) filter.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
