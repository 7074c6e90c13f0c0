/*
 * Applies promo codes on a cart and checks the discount and the subtotal after it. It also checks
 * the tax, service charge and grand total computed from that subtotal. apply types the code, sends
 * it and waits for the clear button to show, which these tests expect for accepted and refused
 * codes alike. Tax and service come from the discounted subtotal, so 10 off 50 gives tax 6, not
 * 7.5.
 */
package com.menu.android.app.checkout;

import static org.junit.Assert.assertEquals;

import com.menu.android.app.R;
import com.menu.android.app.View.cart;

import org.junit.Test;

/** Promo codes on the cart: value and percent codes, refusals, clear. */
public class PromoTest extends CheckoutBase {

    private void apply(cart c, String code) {
        type(c, R.id.pormocode, code);
        click(c, R.id.dis);
        waitFor(() -> c.findViewById(R.id.clear).getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * Five fields are checked together: discount, subtotal after discount, tax, service charge and
     * grand total.
     */
    private void assertFigures(cart c, String disc, String after, String fees, String charges, String grand) {
        assertEquals(disc + " ريال", text(c, R.id.disc));
        assertEquals(after + " ريال", text(c, R.id.total_discound));
        assertEquals(fees + " ريال", text(c, R.id.fees));
        assertEquals(charges + " ريال", text(c, R.id.charges));
        assertEquals(grand + " ريال", text(c, R.id.Total_Amount));
    }

    @Test
    public void valueCodeLowersTheTotalAndClearRestoresIt() {
        login();
        addToCart("2", "5", 0, 2); // 2 x 25; shop 2: tax 15 %, service 2 %, delivery 7
        cart c = openCart();
        apply(c, "SAVE10");
        // 50 − 10 = 40. Tax 15 % is 6 and service 2 % is 0.8, so 40 + 6 + 0.8 + 7 = 53.8.
        assertFigures(c, "10", "40", "6", "0.8", "53.8");

        click(c, R.id.clear);
        assertFigures(c, "0", "50", "7.5", "1", "65.5");
        // Clear also empties the code field.
        assertEquals("", text(c, R.id.pormocode));
    }

    @Test
    public void percentCodeTakesItsShareOff() {
        login();
        addToCart("1", "2", 0, 2); // 2 x 8; shop 1: tax 15 %, service 5 %, delivery 10
        cart c = openCart();
        apply(c, "OFF15");
        // 15 % of 16 is 2.4, leaving 13.6. Tax is 2.04 and service 0.68, so with delivery 10 the
        // total is 26.32.
        assertFigures(c, "2.4", "13.6", "2.04", "0.68", "26.32");
    }

    @Test
    public void unknownCodeIsRefusedWithTheShopsMessage() {
        login();
        addToCart("2", "5", 0, 2);
        cart c = openCart();
        apply(c, "NOPE");
        assertEquals("كود الخصم غير صحيح", toast());
        // A refused code leaves the undiscounted figures.
        assertFigures(c, "0", "50", "7.5", "1", "65.5");
    }

    @Test
    public void valueCodeAboveTheCartIsRefused() {
        login();
        addToCart("1", "3", 0, 1); // bread, 3
        cart c = openCart();
        apply(c, "SAVE10");
        assertEquals("قيمة الخصم اكبر من قيمة المشتريات يرجى اضافة مشتريات اخرى", toast());
        // Bread at 3 is below SAVE10's 10. The figures are 3 + 0.45 + 0.15 + 10 = 13.6.
        assertFigures(c, "0", "3", "0.45", "0.15", "13.6");
    }

    @Test
    public void plusUnderAPercentCodeKeepsTheDiscountOff() {
        login();
        addToCart("1", "2", 0, 1); // 8
        cart c = openCart();
        apply(c, "OFF15");
        row(c.findViewById(R.id.items), 0).findViewById(R.id.plus).performClick();
        // Going from 8 to 16 after the code, the 15 % share is taken of 16, so the figures match a
        // cart of two.
        assertFigures(c, "2.4", "13.6", "2.04", "0.68", "26.32");
    }

    @Test
    public void plusAfterClearAddsNoDiscount() {
        login();
        addToCart("2", "5", 0, 1); // 25
        cart c = openCart();
        apply(c, "SAVE10");
        click(c, R.id.clear);
        row(c.findViewById(R.id.items), 0).findViewById(R.id.plus).performClick();
        // After clear, plus doubles 25 to 50 and no discount comes back.
        assertFigures(c, "0", "50", "7.5", "1", "65.5");
    }

    @Test
    public void codeIsCheckedAgainstTheCartsShopNotTheLastShopBrowsed() {
        login();
        addToCart("1", "2", 0, 2); // shop 1, whose code OFF15 is
        global.setOpen_store("2"); // then the user looks into shop 2, as its row in the list does
        cart c = openCart();
        apply(c, "OFF15");
        // Shop 2 is now the open store, yet OFF15 gives shop 1's figures, so the code goes with
        // the cart's shop.
        assertFigures(c, "2.4", "13.6", "2.04", "0.68", "26.32");
    }
}
