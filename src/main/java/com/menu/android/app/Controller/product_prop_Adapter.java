/*
 * Shows a product's options as rows with a title, price and radio button, and keeps a single
 * choice across rows. Each row is bound from the list given at construction. When a row's button
 * is clicked, the previously clicked button is unchecked and the clicked one is remembered in
 * lastCheckedRB. The option's product id, title and sale price are then written into the
 * application's Global object. Every bound row plays a short grow-in animation.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_product_prop;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class product_prop_Adapter extends RecyclerView.Adapter<product_prop_Adapter.ViewHorder> {
    /**
     * The constructor replaces this with the caller's list itself, so clearRecyle empties the
     * caller's list too.
     */
    List<Model_product_prop> list = new ArrayList<>();
    Context context;
    Global global;
    /**
     * The radio button clicked most recently in any row; null until the first click.
     */
    private RadioButton lastCheckedRB = null;

    public product_prop_Adapter(Context context, List<Model_product_prop> Model_product_prop) {
        this.context = context;
        this.list = Model_product_prop;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only hands a recycled holder back to
        // the same position.
        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_wight_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHorder holder, final int position) {
        final Model_product_prop data = list.get(position);

        holder.title.setText(data.getTitle());
        holder.price.setText(data.getPrice());
        // Equal price strings mean no discount, so the sale price view is hidden. Otherwise it
        // shows the sale price followed by a currency label: a price of "15" with a sale price of
        // "12" shows "12" plus the label.
        if (data.getPrice().equals(data.getSale_price())) {
            holder.sale_price.setVisibility(View.GONE);
        } else {
            holder.sale_price.setText(data.getSale_price() + " " + "ريال ");
        }


        View.OnClickListener rbClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RadioButton checked_rb = (RadioButton) v;

                // only one option can stay selected across rows
                if (lastCheckedRB != null)
                    lastCheckedRB.setChecked(false);

                lastCheckedRB = checked_rb;
                global = (Global) context.getApplicationContext();
                global.setProp_id(data.getProduct_id());
                global.setProp_title(data.getTitle());
                // The selection records the sale price, not the list price.
                global.setProp_price(data.getSale_price());
            }
        };
        holder.select.setOnClickListener(rbClick);
        setFadeAnimation(holder.itemView);
    }

    private static final int FADE_DURATION = 300;

    private void setFadeAnimation(View view) {

        // Scales from 0 to full size on both axes, pivoting on the view's center.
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
        notifyDataSetChanged();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView title, sale_price, price;
        RadioButton select;

        public ViewHorder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            sale_price = (TextView) itemView.findViewById(R.id.saleprice);
            price = (TextView) itemView.findViewById(R.id.price);
            select = (RadioButton) itemView.findViewById(R.id.select);


        }
    }
}
