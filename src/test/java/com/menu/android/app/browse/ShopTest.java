/*
 * Checks the shop screen opened from Home: its header, the collapsed offer, its category list and
 * the links that start the category, info, Discound and Offers screens, and the dialog shown when
 * leaving with a cart. It also checks the info page with hours, reviews, payment rows and the map
 * marker. openShop waits for the shop name because the header fills in after the screen starts.
 */
package com.menu.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.menu.android.app.Core.Session;
import com.menu.android.app.R;
import com.menu.android.app.View.Discound;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.Offers;
import com.menu.android.app.View.category;
import com.menu.android.app.View.info;
import com.menu.android.app.View.supermarket_in;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;

/** A shop (supermarket_in) and its info page (info). */
public class ShopTest extends BrowseTest {

    /** Opens a shop of Olaya from Home as the user taps it. */
    protected supermarket_in openShop(Home home, int position) {
        // Home must list two stores; position picks whose super_market view is tapped.
        RecyclerView stores = rows(home, R.id.stores, 2);
        tap(row(stores, position).findViewById(R.id.super_market));
        supermarket_in shop = next(home, supermarket_in.class);
        waitFor(() -> text(shop, R.id.name).length() > 0);
        return shop;
    }

    /**
     * Pops the next intent started from the activity. It returns the class's short name, with
     * everything up to the last dot removed, joined to the given extra by a colon, for example
     * category:2.
     */
    private String started(Activity a, String extra) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + i.getStringExtra(extra);
    }

    @Test
    public void shopShowsItsHeaderOfferAndCategoriesAndItsLinksOpenTheirScreens() {
        storedArea();
        login();
        supermarket_in shop = openShop(restartToHome(), 0);
        // Header fields in order: name, notes, delivery time 45, delivery fee and minimum order
        // with two decimals and the currency, and num 2.
        assertEquals(Arrays.asList("سوبر ماركت النخبة", "خضار وفواكه ومخبوزات طازجة كل يوم", "45", "10.00 ريال", "50.00 ريال", "2"),
                Arrays.asList(text(shop, R.id.name), text(shop, R.id.notes), text(shop, R.id.time_delivery),
                        text(shop, R.id.del), text(shop, R.id.min), text(shop, R.id.num)));
        assertEquals("خصم على التفاح", text(shop, R.id.Title));
        ExpandableLayout offer = shop.findViewById(R.id.expandable_layout);
        // The offer panel starts collapsed and expands when offer is tapped, showing the offer
        // description.
        assertFalse(offer.isExpanded());
        click(shop, R.id.offer);
        assertTrue(offer.isExpanded());
        assertEquals("خصم 10% على التفاح الأحمر", text(shop, R.id.des));

        RecyclerView cats = rows(shop, R.id.itemsRecy, 2);
        assertEquals(Arrays.asList("خضار وفواكه", "مخبوزات"), texts(cats, R.id.name));
        // The second category opens with ID 2. The first-category shortcut, titled with that
        // category's name, opens ID 1, and the frame opens info for shop 1.
        tap(row(cats, 1).findViewById(R.id.category_cell));
        assertEquals("category:2", started(shop, "ID"));
        assertEquals("خضار وفواكه", text(shop, R.id.first));
        click(shop, R.id.first_cat);
        assertEquals("category:1", started(shop, "ID"));
        click(shop, R.id.frame);
        assertEquals("info:1", started(shop, "ID"));
        // The three Discound links differ only by their title extra, which is the label itself.
        // The search area opens Offers with the shop's ID as storeID.
        tap(labelled(shop, "العروض"));
        assertEquals("Discound:العروض", started(shop, "title"));
        tap(labelled(shop, "طلبتها سابقا"));
        assertEquals("Discound:طلبتها سابقا", started(shop, "title"));
        tap(labelled(shop, "المفضلة"));
        assertEquals("Discound:المفضلة", started(shop, "title"));
        click(shop, R.id.search_linear);
        assertEquals("Offers:1", started(shop, "storeID"));
    }

    @Test
    public void leavingAShopWithACartAsksToClearIt() {
        storedArea();
        // The stored cart holds a product of shop 2, the shop opened here.
        PreferenceManager.getDefaultSharedPreferences(global).edit()
                .putString("listString", "[{\"shop_id\":\"2\",\"product_id\":\"5\",\"count\":\"1\"}]").commit();
        new Session(global).Setoncard(true);
        login();
        supermarket_in shop = openShop(restartToHome(), 1);
        assertEquals(View.GONE, shop.findViewById(R.id.offers).getVisibility());   // offers "0"
        // Back does not finish the shop at first. It shows a dialog, and only yes finishes it and
        // empties both global's cart and listString, leaving [].
        shop.onBackPressed();
        assertFalse(shop.isFinishing());
        tap(dialog().findViewById(R.id.yes));
        assertTrue(shop.isFinishing());
        assertEquals(0, global.getCart().size());
        assertEquals("[]", pref("listString"));
    }

    @Test
    public void infoShowsHoursReviewsPaymentAndTheMapMarker() throws Exception {
        storedArea();
        supermarket_in shop = openShop(guestToHome(), 0);
        click(shop, R.id.frame);
        info page = next(shop, info.class);
        waitFor(() -> text(page, R.id.name).length() > 0);
        assertEquals(Arrays.asList("سوبر ماركت النخبة", "(2)", "45", "50.00 ريال", "10.00 ريال"),
                Arrays.asList(text(page, R.id.name), text(page, R.id.n), text(page, R.id.time_delivery),
                        text(page, R.id.min), text(page, R.id.del)));
        // The rating is compared within 0.01, and both the cash and credit rows are visible for
        // this shop.
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.rating)).getRating(), 0.01);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cashlin).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.creditlin).getVisibility());

        // There are seven working-hour rows, starting with Saturday; the seventh shows 14:00 -
        // 23:00.
        RecyclerView hours = rows(page, R.id.work_time, 7);
        assertEquals("السبت", texts(hours, R.id.week_day).get(0));
        assertEquals("14:00 - 23:00", texts(hours, R.id.from_to).get(6));
        RecyclerView reviews = rows(page, R.id.rates, 2);
        assertEquals(Arrays.asList("سارة", "خالد"), texts(reviews, R.id.username));
        assertEquals(Arrays.asList("توصيل سريع", "منتجات طازجة"), texts(reviews, R.id.comment));

        // The map arrives through getMapAsync into a one-element array the callback can assign.
        // Its private markers list is then read by reflection, and the first marker carries the
        // shop name and 24.69, 46.685.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        Marker marker = ((List<Marker>) f.get(map[0])).get(0);
        assertEquals("سوبر ماركت النخبة", marker.getTitle());
        assertEquals(24.69, marker.getPosition().latitude, 1e-6);
        assertEquals(46.685, marker.getPosition().longitude, 1e-6);
    }
}
