/*
 * Checks the addresses screen reached from More: deleting after a confirmation dialog, two deletes
 * confirmed back to back, adding an address with a point picked on Location, and refusing a form
 * without a valid city and area. Each result is checked on screen and also against the server's
 * /address data read through get. myAddresses logs in, follows the intent More starts, and waits
 * until the list and global's city list are loaded.
 */
package com.menu.android.app.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.menu.android.app.R;
import com.menu.android.app.View.Add_Address;
import com.menu.android.app.View.Address;
import com.menu.android.app.View.Location;
import com.menu.android.app.View.More;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My addresses (from More): the list, delete, and adding one with Add_Address and Location. */
public class AddressTest extends CheckoutBase {

    /** Opens More, taps "my addresses" and opens the screen it starts, once listed. */
    private ActivityController<Address> myAddresses() {
        // The intent from More carries pay set to false, and with it the payment row stays hidden.
        login();
        More more = Robolectric.buildActivity(More.class).setup().get();
        tapText(more, "عناويني");
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        Intent i = shadowOf(more).getNextStartedActivity();
        assertEquals("false", i.getStringExtra("pay"));
        ActivityController<Address> c = Robolectric.buildActivity(Address.class, i).setup();
        RecyclerView list = c.get().findViewById(R.id.address);
        // The adapter may not be set before the first reply, so the wait checks it for null before
        // reading its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && global.getListCity() != null);
        return c;
    }

    private Add_Address addAddress(Address addresses) {
        click(addresses, R.id.add_Add);
        return next(addresses, Add_Address.class);
    }

    @Test
    public void listedAddressIsDeletedAfterConfirmation() throws Exception {
        Address addresses = myAddresses().get();
        assertEquals(View.GONE, addresses.findViewById(R.id.pay_lin).getVisibility());
        RecyclerView list = addresses.findViewById(R.id.address);
        // Delete only asks for confirmation; yes sends it, after which the list and the server's
        // Data array are both empty.
        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, get("/address").getJSONArray("Data").length());
    }

    /** Two deletes confirmed before the first reply each remove their own row. */
    @Test
    public void twoDeletesConfirmedTogetherRemoveBothRows() throws Exception {
        login();
        // A second address is posted straight to the server as a form body before the screen
        // opens, so the list holds two rows.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/address").openConnection();
        post.setRequestProperty("Authorization", "Bearer  " + global.getToken());
        post.setDoOutput(true);
        post.getOutputStream().write("address_title=العمل&city_id=1&district_id=2".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        Address addresses = myAddresses().get();
        RecyclerView list = addresses.findViewById(R.id.address);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Both row views are taken before any delete, so the second tap still reaches the row that
        // was second, whatever the first removal does to positions.
        View first = row(list, 0);
        View second = row(list, 1);
        first.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        second.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, get("/address").getJSONArray("Data").length());
    }

    @Test
    public void newAddressWithCityAreaAndPointIsSavedAndListed() throws Exception {
        ActivityController<Address> controller = myAddresses();
        Address addresses = controller.get();
        Add_Address form = addAddress(addresses);
        // The list is paused and stopped while the form is open and restarted at the end, to check
        // that it reloads with the new address.
        controller.pause().stop();

        tapText(form, "تحديد الموقع على الخريطة");
        // The device position is set before Location starts. Confirming finishes Location, and the
        // saved lat and lng are 24.71 and 46.69.
        deviceAt(24.7100, 46.6900);
        Location point = next(form, Location.class);
        waitFor(() -> true);
        tapText(point, "تأكيد الموقع");
        assertEquals(true, point.isFinishing());

        type(form, R.id.address_type, "العمل");
        type(form, R.id.street, "طريق الملك فهد");
        type(form, R.id.bulding_num, "برج 5");
        type(form, R.id.floor, "9");
        type(form, R.id.house, "91");
        ((Spinner) form.findViewById(R.id.City)).setSelection(1); // الرياض
        // Choosing the city fills the Area spinner after a reply, so its count of four is awaited
        // before an area is selected.
        waitFor(() -> ((Spinner) form.findViewById(R.id.Area)).getCount() == 4);
        ((Spinner) form.findViewById(R.id.Area)).setSelection(2); // الملز
        waitFor(() -> true);
        click(form, R.id.add);
        waitFor(form::isFinishing);
        assertEquals("تم إضافة العنوان بنجاح", toast());

        // The new address is the second entry in Data, after the one already stored, with city 1
        // and district 2.
        JSONObject saved = get("/address").getJSONArray("Data").getJSONObject(1);
        assertEquals("1", saved.getString("city_id"));
        assertEquals("2", saved.getString("district_id"));
        assertEquals("24.71", saved.getString("lat"));
        assertEquals("46.69", saved.getString("lng"));

        controller.restart().start().resume();
        RecyclerView list = addresses.findViewById(R.id.address);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The row text joins building, street, floor and flat number, with labels before floor and
        // flat.
        assertEquals("برج 5 طريق الملك فهد الطابق : 9 رقم الشقة : 91",
                ((TextView) row(list, 1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void addressWithoutCityAndAreaOrWithAnotherCitysAreaIsRefused() throws Exception {
        Add_Address form = addAddress(myAddresses().get());
        type(form, R.id.address_type, "العمل");
        type(form, R.id.street, "طريق الملك فهد");
        // Submitting with no city or area shows the complete-all-data toast.
        click(form, R.id.add);
        assertEquals("برجاء اكمال كافه البيانات", toast());

        Spinner city = form.findViewById(R.id.City);
        city.setSelection(1); // الرياض
        waitFor(() -> ((Spinner) form.findViewById(R.id.Area)).getCount() == 4);
        ((Spinner) form.findViewById(R.id.Area)).setSelection(2); // الملز
        waitFor(() -> true);
        // Switching to the second city reloads the Area spinner with three entries. With the
        // earlier area no longer among them, the form is refused again, stays open, and the server
        // still holds one address.
        city.setSelection(2); // جدة, whose districts don't hold الملز
        waitFor(() -> ((Spinner) form.findViewById(R.id.Area)).getCount() == 3);
        // Resetting the toast record means the next check can only pass on a toast shown after
        // this point.
        ShadowToast.reset();
        click(form, R.id.add);
        assertEquals("برجاء اكمال كافه البيانات", toast());
        assertEquals(false, form.isFinishing());
        assertEquals(1, get("/address").getJSONArray("Data").length());
    }
}
