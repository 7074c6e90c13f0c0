/*
 * Shows store categories as selectable rows of names in a custom font. Tapping one highlights it
 * and asks the Home screen to load that category's items. The tapped position is kept in
 * row_index, and every row checks it on bind to choose the green or plain background. The category
 * id goes to Global via setShow_id before Home.getItems runs. When Global reports no connection, a
 * non-cancelable dialog built in the constructor stays up until its try-again button finds a
 * connection.
 */
package com.menu.android.app.Controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import com.menu.android.app.Model.Model_stores;
import com.menu.android.app.R;
import com.menu.android.app.View.Home;

import java.util.ArrayList;
import java.util.List;

public class storecats_Adapter extends RecyclerView.Adapter<storecats_Adapter.ViewHorder> {
    List<Model_storecats> list = new ArrayList<>();
    Context context;
    Dialog no_connection;
    LinearLayout try_again;
    Global global;
    items_Adapter adapter_items;
    List<Model_items> list_items;
    stores_Adapter adapter;
    List<Model_stores> list_stores;
    /**
     * Position of the highlighted category; it starts at 0, so the first row is highlighted before
     * any tap.
     */
    int row_index = 0;
    Home home;

    public storecats_Adapter(Context context, List<Model_storecats> Model_storecats) {
        this.context = context;
        this.list = Model_storecats;
        global = (Global) context.getApplicationContext();
        // Built once per adapter and reused for every failed tap. Back cannot close it; only the
        // try-again handler dismisses it.
        no_connection = new Dialog(context, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        // A transparent window background means only the dialog layout's own drawing shows behind
        // its content.
        no_connection.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder and the position captured by its click
        // listener stay paired with one row.
        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHorder holder, final int position) {
        final Model_storecats data = list.get(position);

        holder.name.setText(data.getName());
        // Expects a font.ttf file in the app's assets; Typeface.createFromAsset throws if it is
        // missing.
        Typeface my_type = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        holder.name.setTypeface(my_type);

        holder.category_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    row_index = position;
                    // Rebinding every row moves the green background from the old selection to the
                    // tapped one.
                    notifyDataSetChanged();
                    // This is set before getItems is called, since that call passes no category id
                    // itself.
                    global.setShow_id(data.getID());
                    // Only Home builds this adapter, so the items are requested on that screen.
                    home = (Home) context;
                    if (global.connection()) {
                        home.getItems();
                    } else {
                        no_connection.show();
                        try_again.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is dismissed first and shown again only if the
                                // connection is still missing, so each retry either loads the
                                // items or leaves the same dialog up.
                                no_connection.dismiss();
                                if (global.connection()) {
                                    home.getItems();
                                } else {
                                    if (!no_connection.isShowing()) {
                                        no_connection.show();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });


        // highlight the selected category
        if (row_index == position) {
            // Both branches set a background, so a row never keeps the highlight from an earlier
            // bind.
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_green));

        } else {
            holder.category_cell.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.buttons_null));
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
            category_cell = (LinearLayout) itemView.findViewById(R.id.category_cell);
        }
    }
}
