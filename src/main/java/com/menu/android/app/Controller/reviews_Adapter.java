/*
 * Binds a list of review models to rows of reviews_cell, one row per item: the name, comment and
 * date go into text views and the rate goes into a RatingBar. Each time a row is bound it grows
 * from nothing to full size, so rows pop in again as they scroll back into view.
 */
package com.menu.android.app.Controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RatingBar;
import android.widget.TextView;

import com.menu.android.app.Model.Model_reviews;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per shop review: user name, stars, comment and date. Rows have no click behaviour.
 */
public class reviews_Adapter extends RecyclerView.Adapter<reviews_Adapter.ViewHorder> {
    Context context;
    /**
     * In milliseconds, so each bound row takes 0.3 s to reach full size.
     */
    private static final int FADE_DURATION = 300;

    public reviews_Adapter(Context context, List<Model_reviews> Model_reviews) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, and replaces the empty ArrayList the field
        // starts with, since field initialisers run before this body; getItemCount reads this
        // list, so changes to it show after the adapter is notified.
        this.list = Model_reviews;
    }

    List<Model_reviews> list = new ArrayList<>();
    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView username, comment, date;
        RatingBar rate;
        public ViewHorder(View itemView) {
            super(itemView);

            // Looked up once per holder, so binding a recycled row does no view searches.
            username = (TextView) itemView.findViewById(R.id.username);
            comment = (TextView) itemView.findViewById(R.id.comment);
            date = (TextView) itemView.findViewById(R.id.date);
            rate = (RatingBar) itemView.findViewById(R.id.rate);

        }
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the list so the row keeps its full width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_cell, parent, false);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {
        final Model_reviews data = list.get(position);

        holder.username.setText(data.getUsername());
        // The rate must be numeric text, as the server sends it ("4").
        holder.rate.setRating(Float.parseFloat(data.getRate()));
        holder.comment.setText(data.getComment());
        holder.date.setText(data.getDate());

        setFadeAnimation(holder.itemView);

    }
    private void setFadeAnimation(View view) {
        // Scales both axes from 0 to 1 with the pivot at half the view's own width and height, so
        // the row grows out from its centre.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
