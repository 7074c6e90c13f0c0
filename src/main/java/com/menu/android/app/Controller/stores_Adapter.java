/*
 * Lists stores with a cover image, rating, price level, delivery time and an open or closed state,
 * opens a store's page on tap, and filters the rows by shop name. Rows are bound from list. A tap
 * on an open store records its id in Global and starts supermarket_in with that id. getFilter
 * matches against the full store list kept in Global. publishResults puts the matched stores into
 * this adapter's list and also into a new adapter set on the RecyclerView held by Global.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_stores;
import com.menu.android.app.R;
import com.menu.android.app.View.Home;
import com.menu.android.app.View.supermarket_in;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class stores_Adapter extends RecyclerView.Adapter<stores_Adapter.ViewHorder> implements Filterable {
    List<Model_stores> list = new ArrayList<>();
    Context context;
    Global global;
    Home Home;
    stores_Adapter adapter;
    /**
     * Holds the latest filter result; it starts as the same list object as list.
     */
    private List<Model_stores> mArrayList;

    public stores_Adapter(Context context, List<Model_stores> Model_stores) {

        this.context = context;
        this.list = Model_stores;
        this.mArrayList = Model_stores;
        global = (Global) context.getApplicationContext();



    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supermarket_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHorder holder, int position) {
        final Model_stores data = list.get(position);


        try {
            // The image URL is Global's base URL, a slash, then the store's profile path. fit and
            // centerCrop size the image to the cover view. An exception thrown while building the
            // request is ignored, so the row still binds.
            Picasso.with(context).load(global.getBase_url() + "/" + list.get(position).getProfile_path()).fit().centerCrop().into(holder.cover);
        } catch (Exception e) {

        }
        holder.nums.setText(data.getRate_count());
        // Only status "1" lets a tap open the store; any other value shows the closed overlay on
        // the row.
        if (!data.getShop_status().equals("1")) {
            holder.closed.setVisibility(View.VISIBLE);
        }
        // rate_average must be numeric text such as "4.5", which sets the bar to 4.5.
        holder.rating.setRating(Float.parseFloat(data.getRate_average()));

        // price level icon
        if (data.getRate_price().equals("1")) {
            // Levels "1" to "4" each pick an icon; any other value leaves the image set by the
            // layout.
            holder.price.setImageResource(R.drawable.group_567);
        } else if (data.getRate_price().equals("2")) {
            holder.price.setImageResource(R.drawable.group_568);
        } else if (data.getRate_price().equals("3")) {
            holder.price.setImageResource(R.drawable.group_569);
        } else if (data.getRate_price().equals("4")) {
            holder.price.setImageResource(R.drawable.price4);
        }

        holder.name.setText(data.getShop_name());
        holder.notes.setText(data.getShop_desc());
        // The delivery time is followed by a space and a unit label, e.g. 30 shows as "30" and the
        // label.
        holder.delivery_time.setText(data.getTime_delivery()+" "+"دقيقه");

        holder.super_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps on closed stores are ignored. For an open store, the shop id goes both into
                // the intent as "ID" and into Global as the open store.
                if (data.getShop_status().equals("1")) {
                    try {

                        Intent intent = new Intent(context, supermarket_in.class);
                        intent.putExtra("ID", data.getShop_id());
                        global.setOpen_store(data.getShop_id());
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });

        setFadeAnimation(holder.itemView);
    }

    private static final int FADE_DURATION = 300;

    /**
     * Grows the card from zero to full size about its center over 300 ms.
     */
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

    public void clearRecyle() {

        // After an empty-query filter, this list is the one Global returned, so the adapter takes
        // an empty list instead of emptying that one.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        RatingBar rating;
        ImageView cover, photo, credit, cash, offer, price;
        FrameLayout closed;
        TextView nums, name, notes, delivery_time;
        LinearLayout super_market;

        public ViewHorder(View itemView) {
            super(itemView);

            rating = (RatingBar) itemView.findViewById(R.id.rating);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            nums = (TextView) itemView.findViewById(R.id.nums);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            name = (TextView) itemView.findViewById(R.id.name);
            notes = (TextView) itemView.findViewById(R.id.notes);
            delivery_time = (TextView) itemView.findViewById(R.id.delivery_time);
            super_market = (LinearLayout) itemView.findViewById(R.id.super_market);
            credit = (ImageView) itemView.findViewById(R.id.credit);
            cash = (ImageView) itemView.findViewById(R.id.cash);
            offer = (ImageView) itemView.findViewById(R.id.offer);
            price = (ImageView) itemView.findViewById(R.id.price);
            closed = (FrameLayout) itemView.findViewById(R.id.closed);

        }
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // The source is always reloaded from Global, so each query filters the full store
                // list, not earlier results. This runs off the main thread, so the shown list is
                // left to publishResults.
                List<Model_stores> all = global.getList_stores();


                // An empty query restores every store, e.g. after the search box is cleared.
                if (charString.isEmpty()) {

                    mArrayList = all;
                } else {

                    // case-insensitive match on the shop name
                    ArrayList<Model_stores> filteredList = new ArrayList<>();

                    for (Model_stores row : all) {

                        // Both sides are lowercased, so "mar" and "MAR" both match a shop named
                        // "Market".
                        if (row.getShop_name().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    mArrayList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // The shared field and the results carry the same list object.
                filterResults.values = mArrayList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces this adapter's rows with the matched stores.
                list = (ArrayList<Model_stores>) filterResults.values;
                Home = new Home();
                global.getRecyclerView_stores();
                // A second adapter is built over the matched list and set on the stores
                // RecyclerView held by Global, so that view shows the filter result whichever
                // adapter it held before.
                adapter = new stores_Adapter(context, list);
                adapter.notifyDataSetChanged();
                global.getRecyclerView_stores().setAdapter(adapter);
                // Also refreshes this adapter, whose list now holds the same matches.
                notifyDataSetChanged();
            }
        };
    }

}
