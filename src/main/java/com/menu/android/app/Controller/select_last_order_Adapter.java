/*
 * Lists the lines of an earlier order, one row per item, showing its count, name, size, price,
 * category and additions for review. The constructor also hands its context to the shared Global
 * object. Each bound row plays a short grow-in animation, and clearRecyle empties the list the
 * caller passed in.
 */
package com.menu.android.app.Controller;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class select_last_order_Adapter extends RecyclerView.Adapter<select_last_order_Adapter.ViewHorder> {
    List<Model_items> list = new ArrayList<>();
    Context context;
    Global global;

    public select_last_order_Adapter(Context context, List<Model_items> Model_items) {
        this.context = context;
        this.list = Model_items;
        // This runs once at construction, so Global holds this adapter's context from the moment
        // the list is built.
        global = (Global) context.getApplicationContext();
        global.setContext(context);
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type per position, so a recycled holder only returns to the row that
        // created it.
        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_order_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHorder holder, final int position) {
        final Model_items data = list.get(position);

        holder.addtions.setText(data.getAddtion());
        // The count comes first with a multiplier sign, e.g. a count of 3 shows as "3 X " before
        // the product name.
        holder.count.setText(data.getCount() + " X ");
        holder.title.setText(data.getProduct_name());
        holder.prop.setText(data.getProduct_size());
        // Here the currency label comes before the price, while the other adapters put it after.
        holder.price.setText("ريال "+data.getProduct_price());
        holder.cat_name.setText(data.getCat_name());

        setFadeAnimation(holder.itemView);
    }


    private static final int FADE_DURATION = 300;

    private void setFadeAnimation(View view) {

        // Grows the row from nothing to full size about its center over FADE_DURATION
        // milliseconds.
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


    public void clearRecyle() {

        // Clears the caller's own list, since the constructor stored that reference and Java
        // assignment does not copy it.
        list.clear();
        notifyDataSetChanged();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView title, prop,price,count,addtions,cat_name;
        LinearLayout cell;

        public ViewHorder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.des);
            prop = (TextView) itemView.findViewById(R.id.prop);
            price = (TextView) itemView.findViewById(R.id.price);
            count = (TextView) itemView.findViewById(R.id.count);
            addtions = (TextView) itemView.findViewById(R.id.addtions);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            cat_name = (TextView) itemView.findViewById(R.id.cat_name);
        }
    }
}
