/*
 * Checks the product screen: choosing a size, picking paid and free additions on the Addtion
 * screen, changing the quantity and adding to the cart, which lives on global and in listString.
 * Helpers open the burger from a category, drive Addtion, and cycle the product's lifecycle so it
 * shows the picks. The tests cover a guest, a missing size, a cart from another shop, and adding
 * the same line twice.
 */
package com.menu.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;
import com.menu.android.app.View.Addtion;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.Product_details;
import com.menu.android.app.View.category;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A product, its sizes, additions and quantity, and adding it to the cart. */
public class ProductTest extends BrowseTest {

    /** The burger of the restaurant (Olaya, second shop, first category, first product). */
    private ActivityController<Product_details> burger(category meals) {
        // The burger is the first of the category's two rows. The controller is returned so
        // callers can cycle the product's lifecycle, and the title is awaited because the product
        // loads after start.
        tap(row(rows(meals, R.id.items, 2), 0).findViewById(R.id.category_cell));
        ActivityController<Product_details> c = nextController(meals, Product_details.class);
        waitFor(() -> text(c.get(), R.id.title).length() > 0);
        return c;
    }

    /** Picks additions on the Addtion screen and comes back to the product. */
    private void additions(ActivityController<Product_details> product, int button, int... positions) {
        // The button picks which additions list opens, paid or free. Each position taps that row's
        // cell, and add must finish Addtion.
        click(product.get(), button);
        Addtion add = next(product.get(), Addtion.class);
        RecyclerView list = add.findViewById(R.id.addtions);
        for (int p : positions) tap(row(list, p).findViewById(R.id.cell));
        click(add, R.id.add);
        assertTrue(add.isFinishing());
        // Cycling from pause through resume brings the product back as returning from Addtion
        // would, so the chosen additions show in its text views.
        product.pause().stop().restart().start().resume();
    }

    private void size(Product_details product, int position) {
        tap(row(rows(product, R.id.rec_size, 2), position).findViewById(R.id.cell));
    }

    private void addToCart(Product_details product) {
        tap(labelled(product, "أضف إلى السلة"));
    }

    @Test
    public void sizeAdditionsAndQuantityGoToTheCartWhichSurvivesARestart() {
        storedArea();
        login();
        category meals = openCategory(restartToHome(), 1, 2, 0, 2);
        ActivityController<Product_details> c = burger(meals);
        Product_details product = c.get();
        assertEquals("برجر لحم", text(product, R.id.title));
        RecyclerView sizes = rows(product, R.id.rec_size, 2);
        assertEquals(Arrays.asList("عادي", "كبير"), texts(sizes, R.id.txt));
        // Large size, two paid additions and one free, then a quantity of 2 reached from 1 by two
        // adds and one minus.
        size(product, 1);
        additions(c, R.id.price_add, 0, 1);
        assertEquals("الإضافات ( جبنة إضافية , بطاطس )", text(product, R.id.prices));
        additions(c, R.id.free_add, 0);
        assertEquals("الإضافات ( صوص حار )", text(product, R.id.free));
        click(product, R.id.add);
        click(product, R.id.add);
        click(product, R.id.minus);
        assertEquals("2", text(product, R.id.num));
        addToCart(product);

        assertTrue(product.isFinishing());
        List<Model_items> cart = global.getCart();
        assertEquals(1, cart.size());
        Model_items line = cart.get(0);
        // The line holds shop 2, product 5, the size name, count 2, the addition names and IDs
        // joined with " , " in the order picked, and 82.0 as the price after.
        assertEquals(Arrays.asList("2", "5", "كبير", "2", "جبنة إضافية , بطاطس , صوص حار", "1 , 2 , 3", "82.0"),
                Arrays.asList(line.getShop_id(), line.getProduct_id(), line.getProduct_size(), line.getCount(),
                        line.getAddtions_name(), line.getAddtions_id(), line.getProduct_price_after()));
        assertEquals(1, global.getCart_items_num());

        global.setCart(null);                                // a new process: nothing in memory
        global.setCart_items_num(0);
        // Restarting to Home reloads the cart from stored preferences: the badge reads 1 and the
        // additions text comes back intact.
        Home home = restartToHome();
        assertEquals("1", text(home, R.id.items_num));
        assertEquals("جبنة إضافية , بطاطس , صوص حار", global.getCart().get(0).getAddtions_name());
    }

    @Test
    public void aGuestIsAskedToLogInAndASizeIsRequired() {
        storedArea();
        Product_details product = burger(openCategory(guestToHome(), 1, 2, 0, 2)).get();
        // With a size chosen, a guest still gets a dialog instead: the cart stays null and the
        // product stays open.
        size(product, 0);
        addToCart(product);
        assertTrue(dialog().isShowing());
        assertNull(global.getCart());
        assertFalse(product.isFinishing());

        login();
        Product_details again = burger(openCategory(restartToHome(), 1, 2, 0, 2)).get();
        // After logging in, adding without a size shows only the size toast and leaves the cart
        // null.
        addToCart(again);
        assertEquals("برجاء تحديد حجم المنتج ", ShadowToast.getTextOfLatestToast());
        assertNull(global.getCart());
    }

    @Test
    public void aCartOfAnotherShopIsClearedFirst() {
        storedArea();
        // The stored cart holds a product of shop 1. Adding the restaurant's burger from shop 2
        // therefore asks to clear the cart. Yes leaves a single new line, which is written to
        // listString.
        PreferenceManager.getDefaultSharedPreferences(global).edit()
                .putString("listString", "[{\"shop_id\":\"1\",\"product_id\":\"1\",\"count\":\"1\"}]").commit();
        new Session(global).Setoncard(true);
        login();
        ActivityController<Product_details> c = burger(openCategory(restartToHome(), 1, 2, 0, 2));
        size(c.get(), 0);
        additions(c, R.id.price_add, 0);
        addToCart(c.get());
        assertEquals("عفوا السله بها منتجات من مطعم اخر ", ((android.widget.TextView) dialog().findViewById(R.id.msg)).getText().toString());
        tap(dialog().findViewById(R.id.yes));
        assertEquals(1, global.getCart().size());
        assertEquals(Arrays.asList("2", "1", "جبنة إضافية"), Arrays.asList(global.getCart().get(0).getShop_id(),
                global.getCart().get(0).getAddtions_id(), global.getCart().get(0).getAddtions_name()));
        assertTrue(pref("listString").contains("جبنة إضافية"));
    }

    @Test
    public void theSameLineAsksToMergeAndARefusalStillAllowsAnotherSize() {
        storedArea();
        login();
        Home home = restartToHome();
        category meals = openCategory(home, 1, 2, 0, 2);
        Product_details first = burger(meals).get();
        size(first, 0);
        addToCart(first);

        // Adding the same product and size again with quantity 2 asks to merge. Yes keeps one line
        // whose count is 1 + 2 = 3.
        Product_details second = burger(meals).get();
        size(second, 0);
        click(second, R.id.add);
        addToCart(second);
        tap(dialog().findViewById(R.id.yes));
        assertEquals(1, global.getCart().size());
        assertEquals("3", global.getCart().get(0).getCount());

        Product_details third = burger(meals).get();
        size(third, 0);
        addToCart(third);
        // Refusing the merge adds nothing. Choosing the other size then adds a second line with
        // empty addition IDs, and the item count becomes 2.
        tap(dialog().findViewById(R.id.no));
        size(third, 1);
        addToCart(third);
        assertEquals(2, global.getCart().size());
        assertEquals(Arrays.asList("كبير", ""), Arrays.asList(global.getCart().get(1).getProduct_size(),
                global.getCart().get(1).getAddtions_id()));
        assertEquals(2, global.getCart_items_num());
    }
}
