/*
 * Lists products, choosing between two layouts by whether the context's string form contains
 * "Offers". In that mode a row shows a rounded image, a discount headline, the percentage and the
 * shop name. Otherwise a row shows the image, name, description and a price block that depends on
 * the discount. A tap on any row opens Product_details with the product's ID and name. The
 * activity is started from the context held in Global, which this constructor overwrites.
 */
package com.menu.android.app.Controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;
import com.menu.android.app.View.Product_details;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class items_Adapter extends RecyclerView.Adapter<items_Adapter.ViewHorder> {
    List<Model_items> list = new ArrayList<>();
    Context context;
    private static final int FADE_DURATION = 300;
    Global global;
    /**
     * US symbols make DecimalFormat use '.' and ASCII digits whatever the device locale is, so
     * prices look the same on every device.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    public items_Adapter(Context context, List<Model_items> list) {
        this.context = context;
        this.list = list;
        global = (Global) context.getApplicationContext();
        // Global's context is overwritten by each adapter that calls setContext, and the click
        // handler below starts the details screen from whichever one was stored last.
        global.setContext(context);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only for its own row.
        return position;
    }

    @Override
    public items_Adapter.ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Matches when the context's string contains "Offers", for example a class name under
        // Object's default toString. The holder constructor and onBindViewHolder repeat the test
        // on the adapter's context to pick the matching views.
        if (parent.getContext().toString().contains("Offers")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.large_item_cell, null);
        }
        items_Adapter.ViewHorder viewHorder = new items_Adapter.ViewHorder(view);
        return viewHorder;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final items_Adapter.ViewHorder holder, final int position) {
        final Model_items data = list.get(position);
        if (context.toString().contains("Offers")) {
            Transformation transformation = new RoundedCornersTransformation(5, 5);
            // Image URL is the base URL, a slash and the item's path. The placeholder shows while
            // it loads, and corners are rounded with radius 5 and margin 5.
            Picasso.with(context).load(global.getBase_url() + "/" + list.get(position).getPath()).fit().centerCrop().transform(transformation).placeholder(R.drawable.place_holder).into(holder.photo);
            // Headline is made of the discount and the product name between fixed Arabic words.
            holder.itemname.setText("خصم " + data.getDiscount() + "على " + data.getProduct_name() + "");
            holder.discound.setText(data.getDiscount() + "%");
            holder.shop_name.setText(data.getShop_name());
        } else {
            Picasso.with(context).load(global.getBase_url() + "/" + list.get(position).getPath()).fit().centerCrop().placeholder(R.drawable.place_holder).into(holder.photo);
            holder.name.setText(data.getProduct_name());
            // Price text gets the currency suffix " ريال"; later branches may hide it or change
            // it.
            holder.price.setText(data.getProduct_price() + " ريال");
            holder.des.setText(data.getProduct_desc());
            // Price comes either from the item's single price or, when that is null, from the
            // first entry of its price list.
            if (data.getProduct_price() != null) {
                // A discount of "0" means no sale: the sale row and the plain price view are
                // hidden, and pricenosale shows the price formatted "##.##", e.g. "10.00" becomes
                // "10" and "12.50" becomes "12.5".
                if (data.getDiscount().equals("0")) {
                    holder.linear_sale.setVisibility(View.GONE);
                    holder.price.setVisibility(View.GONE);
                    holder.pricenosale.setText(new DecimalFormat("##.##",symbols).format(Float.parseFloat(data.getProduct_price())) + " ريال");
                    holder.pricenosale.setVisibility(View.VISIBLE);
                } else {
                    // On sale, the sale price is the formatted after-price, while price keeps the
                    // unformatted text set above, and the line image is shown.
                    holder.sale_price.setText(new DecimalFormat("##.##",symbols).format(Float.parseFloat(data.getProduct_price_after())) + " ريال");
                    holder.line.setVisibility(View.VISIBLE);
                }
            } else {
                // Only the first price entry is used. An empty list leaves the price views as the
                // layout defines them.
                if (data.getList_price().size() > 0) {

                        if (data.getList_price().get(0).getDiscount().equals("0")) {
                            holder.linear_sale.setVisibility(View.GONE);
                            holder.price.setVisibility(View.GONE);
                            // In this branch the before-price is shown as stored, without the
                            // "##.##" formatting applied elsewhere.
                            holder.pricenosale.setText(data.getList_price().get(0).getProduct_price_before() + " ريال");
                            holder.pricenosale.setVisibility(View.VISIBLE);
                        } else {
                            holder.sale_price.setText(new DecimalFormat("##.##",symbols).format(Float.parseFloat(data.getList_price().get(0).getProduct_price_after())) + " ريال");
                            holder.line.setVisibility(View.VISIBLE);
                            // Overwrites the price text set earlier with the first entry's
                            // before-price.
                            holder.price.setText(data.getList_price().get(0).getProduct_price_before() + " ريال");
                        }
                    }
                }
            }

        holder.category_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is
                // not an Activity.
                Intent intent = new Intent(global.getContext(), Product_details.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (context.toString().contains("Offers")) {
                    // In Offers mode, the item's shop is recorded in Global as the open store
                    // before the details screen starts.
                    global.setOpen_store(data.getShop_id());
                }
                // The details screen receives the product ID under "ID" and its name under "name".
                intent.putExtra("ID", data.getProduct_id());
                intent.putExtra("name", data.getProduct_name());
                global.getContext().startActivity(intent);
            }
        });
        setFadeAnimation(holder.itemView);
    }

    private void setFadeAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView name, price, shop_name, itemname, discound, des, pricenosale, sale_price;
        ImageView photo, line;
        LinearLayout category_cell, linear_sale, not_availible;

        public ViewHorder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.photo);
            // Only the views of the chosen layout are looked up; the other mode's fields stay
            // null, so binding must take the same branch.
            if (context.toString().contains("Offers")) {
                shop_name = (TextView) itemView.findViewById(R.id.shop_name);
                itemname = (TextView) itemView.findViewById(R.id.itemname);
                discound = (TextView) itemView.findViewById(R.id.discound);
            } else {
                line = (ImageView) itemView.findViewById(R.id.line);
                des = (TextView) itemView.findViewById(R.id.des);
                pricenosale = (TextView) itemView.findViewById(R.id.pricenosale);
                sale_price = (TextView) itemView.findViewById(R.id.sale_price);
                name = (TextView) itemView.findViewById(R.id.name);
                price = (TextView) itemView.findViewById(R.id.price);
                linear_sale = (LinearLayout) itemView.findViewById(R.id.linear_sale);
                not_availible = (LinearLayout) itemView.findViewById(R.id.not_availible);
            }
            category_cell = (LinearLayout) itemView.findViewById(R.id.category_cell);

        }
    }

    /**
     * Empties the caller's list instance and refreshes the view.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

}
