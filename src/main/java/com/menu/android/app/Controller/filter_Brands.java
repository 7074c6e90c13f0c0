/*
 * Shows the store's brands as tappable tags that filter the items list held in Global. Tapping a
 * brand keeps only items whose brand matches its ID, installs a new items_Adapter on the global
 * items RecyclerView, records the brand in Global, and resets the tag filter. Tapping the selected
 * brand again restores the full item list and clears the selection. row_index and lastPress decide
 * which tag is drawn highlighted when rows are rebound.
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

public class filter_Brands extends RecyclerView.Adapter<filter_Brands.ViewHorder> {

    List<Model_storecats> list = new ArrayList<>();
    Context context;
    items_Adapter adapter_items;
    Global global;
    /**
     * Position drawn highlighted; -1 means none.
     */
    int row_index = -1;
    /**
     * -3 marks a normal selection. After a deselect it holds that position, which is non-negative,
     * so no tag is highlighted.
     */
    int lastPress = -3;
    List<Model_items> list_items;

    public filter_Brands(Context context, List<Model_storecats> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getItemViewType(int position) {

        return position;

    }

    @Override
    public filter_Brands.ViewHorder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_cell, null);
        ViewHorder viewHorder = new ViewHorder(v);
        return viewHorder;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {

        final Model_storecats data = list.get(position);
        // Global is fetched on each bind because the constructor does not set it.
        global = (Global) context.getApplicationContext();

        holder.name.setText(data.getName());
        Typeface my_type = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        holder.name.setTypeface(my_type);


        holder.category_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The last selected brand lives in Global, so it survives the adapter being
                    // rebuilt.
                    if (global.getLast_selected_Brand() == position) {

                        // A non-negative lastPress makes the highlight test below fail for every
                        // row.
                        lastPress = position;
                        holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_w_r));
                        notifyDataSetChanged();

                        list_items = new ArrayList<>();
                        // The full global item list returns, while Global's brand list is set to
                        // an empty list.
                        adapter_items = new items_Adapter(context, global.getListitmes());
                        adapter_items.notifyDataSetChanged();
                        global.getRecyclerView_items().setAdapter(adapter_items);
                        global.setList_brands(list_items);
                        row_index = -1;
                        global.setLast_selected_Brand(-1);

                    } else {


                        // The items adapter and global.setList_brands receive the same list of
                        // this brand's items. The last selected tag is cleared and the tag adapter
                        // rebuilt.
                        lastPress = -3;
                        row_index = position;
                        notifyDataSetChanged();

                        list_items = new ArrayList<>();
                        // Matching uses the brand ID's equals, so a null ID throws; the catch
                        // below then stops the handler with the new highlight drawn but the items
                        // unchanged.
                        for (Model_items item : global.getListitmes()) if (data.getID().equals(item.getBrand())) list_items.add(item);
                        adapter_items = new items_Adapter(context, list_items);
                        adapter_items.notifyDataSetChanged();
                        global.getRecyclerView_items().setAdapter(adapter_items);
                        global.setList_brands(list_items);
                        global.setLast_selected_Brand(position);
                        // Choosing a brand clears any tag selection, and the tag adapter is
                        // rebuilt from the global filter list.
                        global.setLast_selected_Tag(-1);
                        filter_Tags filter_tag = new filter_Tags(context, global.getListfilter());
                        filter_tag.notifyDataSetChanged();
                        global.getRecf2at().setAdapter(filter_tag);

                    }
                } catch (Exception ex) {

                }
            }
        });
        // Green only for the selected row during a normal selection; every other case is drawn
        // with the plain background.
        if (row_index == position && lastPress < 0) {
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_green));


        } else {
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_w_r));

        }
        setFadeAnimation(holder.itemView);
    }

    private static final int FADE_DURATION = 300;


    private void setFadeAnimation(View view) {

        ScaleAnimation anim = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Clears the caller's list, since it is held by reference, and redraws with no tags.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();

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

}
