/*
 * Shows working days as rows of a day name and an opening-to-closing range, and grows each row
 * into view as it is bound.
 */
package com.menu.android.app.Controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_Work_days;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class Work_days_Adapter extends RecyclerView.Adapter<Work_days_Adapter.ViewHorder> {
    Context context;
    Global global;
    private static final int FADE_DURATION = 300;

    /**
     * Keeps the caller's list by reference. The empty list on the field is discarded, because
     * field initializers run before this body.
     */
    public Work_days_Adapter(Context context, List<Model_Work_days> Model_Work_days) {
        this.context = context;
        this.list = Model_Work_days;
    }

    List<Model_Work_days> list = new ArrayList<>();
    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView week_day,  from_to;
        public ViewHorder(View itemView) {
            super(itemView);


            week_day = (TextView) itemView.findViewById(R.id.week_day);
            from_to = (TextView) itemView.findViewById(R.id.from_to);

        }
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_days_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }


    /**
     * Each position gets its own view type, so holders are only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {
        final Model_Work_days data = list.get(position);
        global = (Global) context.getApplicationContext();

        holder.week_day.setText(data.getDay());
        // From and to are joined with a spaced dash, so "09:00" and "17:00" give "09:00 - 17:00".
        holder.from_to.setText(data.getFrom()+" - "+data.getTo());

        setFadeAnimation(holder.itemView);;

    }
    /**
     * Scales the row from zero to full size about its centre over FADE_DURATION milliseconds.
     */
    private void setFadeAnimation(View view) {
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Clears the caller's list itself, then redraws the empty view.
     */
    public void clearRecyle(){
        this.list.clear();
        notifyDataSetChanged();
    }

}
