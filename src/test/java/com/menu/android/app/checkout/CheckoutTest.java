package com.menu.android.app.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;
import com.menu.android.app.View.Address;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.cart;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Checking out from the cart: a guest is asked to log in, a user picks a delivery address. */
public class CheckoutTest extends CheckoutBase {

    @Test
    public void guestIsAskedToLogIn() {
        // A guest cannot add to the cart, so the cart is set in Global as Product_details.addLocat
        // builds a line (here one burger of shop 2), as it is left after logging out.
        List<Model_items> lines = new ArrayList<>();
        lines.add(new Model_items("2", "5", "برجر لحم", "6", "عادي", "25.00", "25.0", "", "1", "", "", "0.0", ""));
        global.setCart(lines);
        global.setCart_items_num(1);
        cart c = openCart();
        click(c, R.id.button);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.login).performClick();
        next(c, Login.class);
    }

    @Test
    public void userPicksADeliveryAddress() {
        login();
        addToCart("2", "5", 0, 2);
        Address addresses = checkout(openCart());
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.pay_lin).getVisibility());
        View home = row(addresses.findViewById(R.id.address), 0);
        assertEquals("عمارة 12 شارع العليا العام الطابق : 3 رقم الشقة : 7",
                ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals("المنزل", ((RadioButton) home.findViewById(R.id.lable)).getText().toString().trim());

        click(addresses, R.id.button); // continue before choosing
        assertEquals("برجاء اختيار عنوان لتكمله الطلب", toast());
        assertEquals(null, shadowOf(addresses).peekNextStartedActivity());

        chooseAddress(addresses, 24.6950, 46.6800);
        assertEquals(" معلم معروف بجوار الصيدلية ملاحظات التوصيل الاتصال عند الوصول"
                + "عمارة 12 شارع العليا العام الطابق : 3 رقم الشقة : 7", global.getAddressName());
    }
}
