package com.menu.android.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.menu.android.app.AppTest;
import com.menu.android.app.R;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.Login;
import com.menu.android.app.View.SplashActivity;
import com.menu.android.app.View.Start;
import com.menu.android.app.View.category;
import com.menu.android.app.View.supermarket_in;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the browsing tests: log in, restart, read and tap list rows. */
public abstract class BrowseTest extends AppTest {

    /** The app as the launcher starts it; with a stored area it goes through Start to Home. */
    protected Home restartToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(next(splash, Start.class), Home.class);
    }

    /** A guest: the launcher opens Login, "enter as a guest" opens Start, which goes on to Home. */
    protected Home guestToHome() {
        Login login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), Login.class);
        tap(labelled(login, "الدخول كزائر"));
        return next(next(login, Start.class), Home.class);
    }

    /** A district chosen earlier, as Home stores it (Riyadh / Olaya: shops 1 and 2). */
    protected void storedArea() {
        PreferenceManager.getDefaultSharedPreferences(global).edit().putString("CityID", "1")
                .putString("CityName", "الرياض").putString("AreaID", "1").putString("AreaName", "العليا").commit();
    }

    /** Like next(), but hands back the controller, for screens the user comes back to. */
    protected <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Home, then the shop at a position, then the category at a position. */
    protected category openCategory(Home home, int shop, int shops, int cat, int cats) {
        tap(row(rows(home, R.id.stores, shops), shop).findViewById(R.id.super_market));
        supermarket_in in = next(home, supermarket_in.class);
        tap(row(rows(in, R.id.itemsRecy, cats), cat).findViewById(R.id.category_cell));
        return next(in, category.class);
    }

    /** Waits until the list shows n rows. */
    protected RecyclerView rows(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> {
            RecyclerView now = a.findViewById(id);
            return now.getAdapter() != null && now.getAdapter().getItemCount() == n;
        });
        return rv;
    }

    /** The row view at a position, laid out as the user scrolls to it. */
    protected View row(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            holder = rv.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The texts of a view id in every row of a list. */
    protected List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The tappable view that shows a text (a button without an id), searched from a root. */
    protected View labelled(View root, String label) {
        View found = find(root, label);
        assertNotNull(label, found);
        while (!found.isClickable()) found = (View) found.getParent();
        return found;
    }

    protected View labelled(Activity a, String label) {
        return labelled(a.getWindow().getDecorView(), label);
    }

    private View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected void tap(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }
}
