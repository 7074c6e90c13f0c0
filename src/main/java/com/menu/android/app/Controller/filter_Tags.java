/*
 * Shows store category tags as tappable cells and uses a tap to filter the product list kept in
 * Global. A tap on a new tag keeps the items whose tag equals the tag's ID and shows them in a new
 * items_Adapter on Global's items RecyclerView. It also stores those items and the selected
 * position in Global, and resets the brand filter by rebuilding filter_Brands over the full
 * company list. A tap on the tag Global already marks as selected restores the full item list and
 * clears the selection. Each row's highlight is worked out again in onBindViewHolder from
 * row_index and lastPress, so every tap ends with notifyDataSetChanged.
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
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class filter_Tags extends RecyclerView.Adapter<filter_Tags.ViewHorder> {
    List<Model_storecats> list = new ArrayList<>();
    Context context;
    /**
     * Position of the tag drawn green; -1 means no tag is highlighted, so a new adapter starts
     * with none.
     */
    int row_index = -1;
    private static final int FADE_DURATION = 300;
    items_Adapter adapter_items;
    List<Model_items> list_items;
    Global global;
    /**
     * Negative unless the last tap deselected a tag. Example: tapping row 2 sets row_index 2 and
     * lastPress -3, so row 2 binds green. Tapping row 2 again sets lastPress 2 and row_index -1,
     * so no row matches the highlight test.
     */
    int lastPress = -3;

    public filter_Tags(Context context, List<Model_storecats> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same row
     * and never carries one row's background into another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {
        final Model_storecats data = list.get(position);
        // Read on every bind so the click listener created below can reach Global.
        global = (Global) context.getApplicationContext();
        holder.name.setText(data.getName());
        Typeface my_type = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        holder.name.setTypeface(my_type);
        holder.category_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                        // Selection is tested against the position stored in Global rather than
                        // row_index, so a second tap on the same row counts as a deselect.
                        if (global.getLast_selected_Tag() == position) {
                            lastPress = position;
                            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_w_r));
                            filter_Tags.this.notifyDataSetChanged();
                            // On deselect, the full item list goes back on screen, while Global's
                            // tag list is replaced with this new empty list.
                            list_items = new ArrayList<>();
                            adapter_items = new items_Adapter(context, global.getListitmes());
                            adapter_items.notifyDataSetChanged();
                            global.getRecyclerView_items().setAdapter(adapter_items);
                            global.setList_tags(list_items);
                            row_index = -1;
                            global.setLast_selected_Tag(-1);
                        } else {

                            lastPress = -3;
                            row_index = position;
                            filter_Tags.this.notifyDataSetChanged();
                            list_items = new ArrayList<>();
                            // Keeps items whose tag equals this tag's ID, in their original order;
                            // e.g. tag ID "4" keeps every item tagged "4" and drops the rest.
                            for (Model_items item : global.getListitmes()) if (data.getID().equals(item.getTag())) list_items.add(item);
                            // The items view shows this tag's items, and the same list instance is
                            // handed to Global below.
                            adapter_items = new items_Adapter(context, list_items);
                            adapter_items.notifyDataSetChanged();
                            global.getRecyclerView_items().setAdapter(adapter_items);
                            global.setList_tags(list_items);
                            global.setLast_selected_Tag(position);
                            // Choosing a tag clears the brand selection and rebuilds the brand
                            // list over the full company list, so a brand filter is not applied on
                            // top of the tag filter.
                            global.setLast_selected_Brand(-1);
                            filter_Brands filter_brand = new filter_Brands(context, global.getListcompany());
                            filter_brand.notifyDataSetChanged();
                            global.getReccompany().setAdapter(filter_brand);

                        }

                }catch (Exception e){

                }
                }
        });
        // Green only for the selected row while no deselect is pending. Every other row is set
        // back to the plain background, which matters because all rows are rebound after each
        // notify.
        if (row_index == position && lastPress < 0) {
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_green));
        } else {
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_w_r));
        }
        setFadeAnimation(holder.itemView);
    }

    private void setFadeAnimation(View view) {
        // Grows the row from zero to full size around its centre over 300 ms on every bind, so
        // each notify replays it on all visible rows.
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
            category_cell = (LinearLayout) itemView.findViewById(R.id.cell);
        }
    }

    /**
     * Clears the list instance passed to the constructor, so the caller's list is emptied too.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

}
