/*
 * Checks how a delivery area is chosen and remembered. One path goes from the city list to the
 * district list and on to Home. It verifies the shops listed, the area label and the four
 * preference keys. It then clears the in-memory area and restarts through the splash screen, to
 * show the area comes back from preferences. The other path feeds the location manager a
 * last-known GPS fix and expects Home to list the shops that deliver there.
 */
package com.menu.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.menu.android.app.R;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.Start;
import com.menu.android.app.View.search_area;
import com.menu.android.app.View.search_city;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The delivery area, chosen by city and district or by the device location. */
public class AreaTest extends BrowseTest {

    @Test
    public void cityThenDistrictListsItsShopsAndIsKeptForARestart() {
        Start start = login();
        click(start, R.id.city_txt);
        search_city cities = next(start, search_city.class);
        // rows waits until the adapter reports exactly that count, so each setQuery is followed by
        // a wait for the filtered size.
        RecyclerView list = rows(cities, R.id.cities, 2);
        ((SearchView) cities.findViewById(R.id.search)).setQuery("جد", false);
        rows(cities, R.id.cities, 1);
        assertEquals(Collections.singletonList("جدة"), texts(list, R.id.city_name));
        tap(row(list, 0).findViewById(R.id.city_name));

        search_area areas = next(cities, search_area.class);
        RecyclerView districts = rows(areas, R.id.itemsRecy, 2);
        assertEquals(Arrays.asList("الروضة", "الحمراء"), texts(districts, R.id.city_name));
        SearchView search = areas.findViewById(R.id.search);
        search.setQuery("حمر", false);
        rows(areas, R.id.itemsRecy, 1);
        // Clearing the search must bring back only the chosen city's two districts, not the
        // districts of every city.
        search.setQuery("", false);                          // cleared: this city's districts alone
        rows(areas, R.id.itemsRecy, 2);
        assertEquals(Arrays.asList("الروضة", "الحمراء"), texts(districts, R.id.city_name));
        tap(row(districts, 1).findViewById(R.id.city_name));

        Home home = next(areas, Home.class);
        assertEquals(Collections.singletonList("مقهى البحر"), texts(rows(home, R.id.stores, 1), R.id.name));
        assertEquals("جدة - الحمراء", text(home, R.id.area_txt));
        // The choice is stored as city id, city name, district id and district name in the default
        // preferences.
        assertEquals(Arrays.asList("2", "جدة", "5", "الحمراء"),
                Arrays.asList(pref("CityID"), pref("CityName"), pref("AreaID"), pref("AreaName")));

        // A new process starts with nothing in memory; the launcher restores the district.
        global.setArea_id("");
        global.setCity_name("");
        Home again = restartToHome();
        assertEquals("جدة - الحمراء", text(again, R.id.area_txt));
        assertEquals(Collections.singletonList("مقهى البحر"), texts(rows(again, R.id.stores, 1), R.id.name));
    }

    @Test
    public void myLocationListsTheShopsThatDeliverThere() {
        // Permission, an enabled GPS provider and a recent last-known fix are all set before
        // login, so the location tap can read a position at once.
        shadowOf(global).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) global.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.6920);
        here.setLongitude(46.6800);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Start start = login();
        click(start, R.id.location_txt);
        Home home = next(start, Home.class);
        assertEquals("موقعى الحالى", text(home, R.id.area_txt));
        assertEquals(Arrays.asList("سوبر ماركت النخبة", "مطعم البيت"), texts(rows(home, R.id.stores, 2), R.id.name));
    }
}
