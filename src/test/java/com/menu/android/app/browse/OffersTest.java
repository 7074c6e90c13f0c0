/*
 * Checks lists of offers and favourites: the all-offers screen, a shop's three Discound lists
 * reached from its links, and the favourites screen reached from More. Tapping a listed product
 * opens Product_details, and each test waits for its title because it fills in after the screen
 * starts. One test first posts an order straight to the test server so that the shop's
 * ordered-before list has content.
 */
package com.menu.android.app.browse;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.menu.android.app.R;
import com.menu.android.app.View.Discound;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.More;
import com.menu.android.app.View.Offers;
import com.menu.android.app.View.Product_details;
import com.menu.android.app.View.favorite;
import com.menu.android.app.View.supermarket_in;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** All offers (Offers), a shop's offers, ordered-before and favourites (Discound), favorite. */
public class OffersTest extends BrowseTest {

    @Test
    public void allOffersListAndATapOpensTheProductOfItsShop() {
        storedArea();
        Home home = guestToHome();
        tap(labelled(home, "العروض"));
        Offers offers = next(home, Offers.class);
        RecyclerView list = rows(offers, R.id.itemsRecy, 2);
        // Each offer name joins the discount and the product name, and the shop column shows each
        // offer's own shop.
        assertEquals(Arrays.asList("خصم 10على تفاح أحمر", "خصم 20على كنافة"), texts(list, R.id.itemname));
        assertEquals(Arrays.asList("سوبر ماركت النخبة", "حلويات السعادة"), texts(list, R.id.shop_name));
        // Opening the second offer loads its product and sets the open store to that offer's shop,
        // 3.
        tap(row(list, 1).findViewById(R.id.category_cell));
        Product_details product = next(offers, Product_details.class);
        waitFor(() -> text(product, R.id.title).length() > 0);
        assertEquals("كنافة", text(product, R.id.title));
        assertEquals("3", global.getOpen_store());
    }

    /**
     * Taps the shop link with the given label, takes the Discound screen it starts, and calls rows
     * with n on its list before returning it.
     */
    private Discound discound(supermarket_in shop, String link, int n) {
        tap(labelled(shop, link));
        Discound d = next(shop, Discound.class);
        rows(d, R.id.itemsRecy, n);
        return d;
    }

    @Test
    public void aShopsOffersOrderedBeforeAndFavouritesAreThoseOfThatShopAndUser() throws Exception {
        storedArea();
        login();
        // Posting the order for product 2 of shop 1 with the logged-in token before Home restarts
        // means the ordered-before list of shop 1 holds that one product.
        order("{\"shop_id\":\"1\",\"payment_method_id\":\"1\",\"products\":[{\"product_id\":\"2\",\"count\":\"1\",\"product_prices_id\":\"3\"}]}");
        Home home = restartToHome();
        tap(row(rows(home, R.id.stores, 2), 0).findViewById(R.id.super_market));
        supermarket_in shop = next(home, supermarket_in.class);

        RecyclerView offers = discound(shop, "العروض", 1).findViewById(R.id.itemsRecy);
        assertEquals(Collections.singletonList("تفاح أحمر"), texts(offers, R.id.name));
        // The offer row shows the sale price next to the full price: 12.00 less 10% is 10.8. The
        // ordered-before row shows only a plain price.
        assertEquals(Collections.singletonList("10.8 ريال"), texts(offers, R.id.sale_price));
        assertEquals(Collections.singletonList("12.00 ريال"), texts(offers, R.id.price));
        RecyclerView before = discound(shop, "طلبتها سابقا", 1).findViewById(R.id.itemsRecy);
        assertEquals(Collections.singletonList("موز"), texts(before, R.id.name));
        assertEquals(Collections.singletonList("8 ريال"), texts(before, R.id.pricenosale));
        Discound favourites = discound(shop, "المفضلة", 1);
        RecyclerView fav = favourites.findViewById(R.id.itemsRecy);
        assertEquals(Collections.singletonList("تفاح أحمر"), texts(fav, R.id.name));
        tap(row(fav, 0).findViewById(R.id.category_cell));
        Product_details product = next(favourites, Product_details.class);
        waitFor(() -> text(product, R.id.title).length() > 0);
        assertEquals("تفاح أحمر", text(product, R.id.title));
    }

    @Test
    public void theFavouritesScreenListsTheUsersFavouritesOfAllShops() {
        storedArea();
        login();
        Home home = restartToHome();
        tap(labelled(home, "المزيد"));
        More more = next(home, More.class);
        tap(labelled(more, "المفضلة"));
        favorite fav = next(more, favorite.class);
        RecyclerView list = rows(fav, R.id.fav, 3);
        assertEquals(Arrays.asList("برجر لحم", "كنافة", "تفاح أحمر"), texts(list, R.id.des));
        assertEquals(Arrays.asList("25 ريال", "15 ريال", "12 ريال"), texts(list, R.id.price));

        global.setOpen_store("1");                           // the last shop browsed is another one
        // The product opens with the tapped favourite's title even though the open store was just
        // set to shop 1.
        tap(row(list, 1).findViewById(R.id.cell));
        Product_details product = next(fav, Product_details.class);
        waitFor(() -> text(product, R.id.title).length() > 0);
        assertEquals("كنافة", text(product, R.id.title));
    }

    /** An order placed earlier, through the shop API as the order screen sends it. */
    private void order(String json) throws Exception {
        // Sends the Authorization header with two spaces after Bearer, the same header form used
        // elsewhere with global's token.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/orders").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer  " + global.getToken());
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The body is written and its stream closed before getResponseCode sends the request. Any
        // status other than 200 fails the test, and closing the input stream ends the exchange.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
