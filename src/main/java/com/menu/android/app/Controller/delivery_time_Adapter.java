/*
 * Shows delivery time slots, each with a day, a time range, a price and the next calendar date for
 * that weekday. A tap stores the slot in Global and updates the price, total and schedule labels
 * that Global holds. Global is fetched in onCreateViewHolder, not in the constructor, so the click
 * handlers rely on a holder having been created first, which RecyclerView does before any bind.
 * The handler uses several Global views (the slot RecyclerView, the price labels, the total and
 * the later label), so the host screen must have stored them in Global beforehand.
 */
package com.menu.android.app.Controller;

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
import com.menu.android.app.Model.Model_delivery_time;
import com.menu.android.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class delivery_time_Adapter extends RecyclerView.Adapter<delivery_time_Adapter.ViewHorder> {
    List<Model_delivery_time> list = new ArrayList<>();
    Context context;
    Global global;
    private static final int FADE_DURATION = 300;


    /**
     * The caller's list object is kept as is, so clearRecyle empties that same list.
     */
    public delivery_time_Adapter(Context context, List<Model_delivery_time> Model_delivery_time ) {
        this.context = context;
        list = Model_delivery_time;

    }


    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_time_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        // Global is assigned here because the constructor does not set it; every bind follows a
        // create, so the click handlers can always reach it.
        global = (Global) context.getApplicationContext();

        return viewHorder;
    }
    /**
     * Each position gets its own view type, so a holder is only ever rebound to its own row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(ViewHorder holder, int position) {

        final Model_delivery_time data = list.get(position);
        holder.week_day.setText(data.getDay());
        holder.from_to.setText(data.getFrom()+" - "+data.getTo());
        // The price is shown with a currency suffix, and the click handler copies this text,
        // suffix included, into Global's price labels.
        holder.price.setText(data.getPrice()+" ريال");
        // The calendar starts at the current moment. Each day check below then moves it to that
        // weekday within the current week and keeps the time of day, so the formatted date is the
        // only part that changes.
        Calendar calendar = Calendar.getInstance();

        // Dates are written as four-digit year, month and day joined by dashes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar today = Calendar.getInstance();
        // Each check looks for one Arabic weekday name in the shown day text and sets the matching
        // Calendar weekday. Text matching no name keeps today's date, and if the text holds
        // several names the last check wins.
        if(holder.week_day.getText().toString().contains("السبت")){
            calendar.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
        }
        if(holder.week_day.getText().toString().contains("الاحد")){
            calendar.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        }
        if(holder.week_day.getText().toString().contains("الاثنين")){
            calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
        }
        if(holder.week_day.getText().toString().contains("الثلاثاء")){
            calendar.set(Calendar.DAY_OF_WEEK,Calendar.TUESDAY);
        }
        if(holder.week_day.getText().toString().contains("الاربعاء")){
            calendar.set(Calendar.DAY_OF_WEEK,Calendar.WEDNESDAY);
        }
        if(holder.week_day.getText().toString().contains("الخميس")){
            calendar.set(Calendar.DAY_OF_WEEK,Calendar.THURSDAY);
        }
        if(holder.week_day.getText().toString().contains("الجمعة")){
            calendar.set(Calendar.DAY_OF_WEEK,Calendar.FRIDAY);
        }

        // a day already passed this week moves to next week
        if(calendar.getTime().before(today.getTime()))
        {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }

        // The date label shows the adjusted date; the click handler later stores this text in
        // Global as the delivery date.
        String outputDate = simpleDateFormat.format(calendar.getTime());
        holder.date.setText(outputDate);
        // Rows are expected grouped by day. The date header hides when the row before it in the
        // list has the same day name.
        if(position > 0 && list.get(position - 1).getDay().equals(data.getDay())){
            holder.day_date.setVisibility(View.GONE);
        }
        holder.choosen_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a slot hides the slot list, so the user picks a single slot.
                global.getRecyclerView_dlivery().setVisibility(View.GONE);
                global.setSelected_delevier_time(data.getId());
                // Special "1" makes delivery cost 0, and the total becomes Global's total alone.
                // For example, total "40" shows "40.0". An empty price leaves the total label
                // unchanged, and non-numeric text throws NumberFormatException.
                if(global.getSpecial().equals("1")){
                    global.setDelivary_cost("0");
                    global.getScad_price().setText("0 ريال");
                    global.getDelivary_sc_cost().setText("0 ريال");
                    if (data.getPrice().length() != 0) {
                        global.getTotal_amount().setText("" + (Float.parseFloat("0") + Float.parseFloat(global.getTotal())));
                    }
                }else {
                    // If the store area equals the selected district, the slot price becomes the
                    // delivery cost, and the total shown is slot price plus Global's total. For
                    // example, price "15" and total "40" show "55.0"; an empty price adds 0.
                    if (global.getStore_area().equals(global.getSelected_district())) {
                        global.setDelivary_cost(data.getPrice());
                        global.getScad_price().setText(holder.price.getText().toString());
                        global.getDelivary_sc_cost().setText(holder.price.getText().toString());

                    global.getTotal_amount().setText("" + (Float.parseFloat(data.getPrice().length() != 0 ? data.getPrice() : "0") + Float.parseFloat(global.getTotal())));
                    } else {
                        // When the store area and the selected district differ, the cost and both
                        // labels are set back to their current values, so the earlier cost stays
                        // and the total label is not touched.
                        global.setDelivary_cost(global.getDelivary_cost());
                        global.getScad_price().setText(global.getScad_price().getText().toString());
                        global.getDelivary_sc_cost().setText(global.getDelivary_sc_cost().getText().toString());

                    }
                }
                // The delivery date and the later label are set in every branch. The label joins
                // the day name, the start time and the end time with fixed Arabic connecting
                // words.
                global.setDelivary_date(holder.date.getText().toString());
                global.getLater().setText(holder.week_day.getText().toString()+" من الساعة "+data.getFrom() + " الى الساعة "+ data.getTo());
            }
        });
        setFadeAnimation(holder.itemView);

    }

    /**
     * Grows the row from zero to full size around its centre over 300 ms.
     */
    private void setFadeAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return  list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        LinearLayout day_date,choosen_time;
        TextView date ,week_day,from_to,price;

        public ViewHorder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            week_day = itemView.findViewById(R.id.week_day);
            from_to = itemView.findViewById(R.id.from_to);
            price = itemView.findViewById(R.id.price);
            choosen_time =  itemView.findViewById(R.id.choosen_time);
            day_date = itemView.findViewById(R.id.day_date);

        }
    }

    /**
     * Empties the caller's list and redraws so that no slots are shown.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }


}
