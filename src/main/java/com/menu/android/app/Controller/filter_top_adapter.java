/*
 * Shows top-level category names with the chosen one drawn green, the first one by default. A tap
 * on a name moves the highlight and calls getItems on Global. It then installs a new items_Adapter
 * over a newly created list on Global's items RecyclerView. Global is taken from the application
 * context once, in the constructor, so the cast there requires the application object to be a
 * Global.
 */
package com.menu.android.app.Controller;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.Model.Model_storecats;
import com.menu.android.app.Model.Model_stores;
import com.menu.android.app.R;
import com.menu.android.app.View.Home;

import java.util.ArrayList;
import java.util.List;

public class filter_top_adapter extends RecyclerView.Adapter<filter_top_adapter.ViewHorder> {
    List<Model_storecats> list = new ArrayList<>();
    Context context;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    int row_index = 0;
    private static final int FADE_DURATION = 300;
    Global global;
    stores_Adapter adapter;
    Home home;
    items_Adapter adapter_items;
    List<Model_stores> list_stores;
    List<Model_items> list_items;

    public filter_top_adapter(Context context, List<Model_storecats> list) {
        this.context = context;
        this.list = list;
        global = (Global) context.getApplicationContext();

    }

    @Override
    public int getItemViewType(int position) {
        // View type equals position, so a holder is only ever rebound to its own row.
        return position;
    }

    @Override
    public filter_top_adapter.ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_cell, null);
        filter_top_adapter.ViewHorder viewHorder = new filter_top_adapter.ViewHorder(view);
        return viewHorder;
    }

    @Override
    public void onBindViewHolder(final filter_top_adapter.ViewHorder holder, final int position) {
        final Model_storecats data = list.get(position);
        holder.name.setText(data.getName());
        Typeface my_type = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        holder.name.setTypeface(my_type);
        // The listener sits on the name view, so only taps on the text select a category, unlike
        // filter_Tags, which listens on the whole cell.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Storing the position and then notifying rebinds every row, which moves the
                    // green background to the tapped one.
                    row_index = position;
                    filter_top_adapter.this.notifyDataSetChanged();
                    list_items = new ArrayList<>();
                    global.getItems();
                    // The items adapter gets list_items as created just above; this method adds
                    // nothing to it before handing it over.
                    adapter_items = new items_Adapter(context, list_items);
                    adapter_items.notifyDataSetChanged();
                    global.getRecyclerView_items().setAdapter(adapter_items);
                } catch (Exception e) {

                }
            }
        });

        // Unselected rows get buttons_null here, whereas filter_Tags uses buttons_w_r.
        if (row_index == position) {
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_green));
        } else {
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_null));
        }
        setFadeAnimation(holder.itemView);
    }

    private void setFadeAnimation(View view) {
        // Grows the row from zero to full size around its centre over 300 ms each time it is
        // bound.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout category_cell;

        public ViewHorder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.category_name);
            category_cell = (LinearLayout) itemView.findViewById(R.id.category_cell);
        }
    }

    /**
     * Empties the caller's list instance, since the constructor keeps that reference.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

}
