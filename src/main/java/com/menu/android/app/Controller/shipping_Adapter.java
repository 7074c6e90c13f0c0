/*
 * Lists shipping districts with each district's name and delivery cost, the cost followed by a
 * currency label. Rows are bound straight from the list given to the constructor, and each plays a
 * short grow-in animation. clearRecyle empties that same list and redraws.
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
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_shipping;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class shipping_Adapter extends RecyclerView.Adapter<shipping_Adapter.ViewHorder> {
    List<Model_shipping> list = new ArrayList<>();
    Context context;
    Global global;

    public shipping_Adapter(Context context, List<Model_shipping> Model_shipping) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show after a notify call.
        this.list = Model_shipping;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so holders are only recycled
        // for the same row.
        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shipping_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHorder holder, final int position) {
        final Model_shipping data = list.get(position);
        global = (Global) context.getApplicationContext();
        // E.g. a cost of 10 shows as "10" followed by a space and the currency label.
        holder.price.setText(data.getCost()+" "+"ريال");
        holder.name.setText(data.getDistrictname());

        setFadeAnimation(holder.itemView);
    }


    private static final int FADE_DURATION = 300;

    private void setFadeAnimation(View view) {

        // Both axes scale from 0 to 1 around the view's center, so each row grows in over 300 ms.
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

        list.clear();
        // Redraws every row; with the list now empty, getItemCount returns 0.
        notifyDataSetChanged();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView name, price;

        public ViewHorder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
