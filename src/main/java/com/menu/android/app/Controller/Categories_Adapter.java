/*
 * Shows categories in a RecyclerView, with two behaviours chosen by whether the context's string
 * form contains "category". In that context, rows use the image layout with a selection marker. A
 * tap stores the row in row_index and redraws all rows so only that row's marker shows. Elsewhere,
 * rows use items_cell and a tap opens the category screen with the row's ID as an extra. Photos
 * load through Picasso from the Global base URL.
 */
package com.menu.android.app.Controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.menu.android.app.Model.Model_categories;
import com.menu.android.app.R;
import com.menu.android.app.View.category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Categories_Adapter extends RecyclerView.Adapter<Categories_Adapter.ViewHorder> {

    List<Model_categories> list = new ArrayList<Model_categories>();
    Context context;
    category category;
    Global global;
    Dialog no_connection;
    LinearLayout try_again;
    /**
     * -1 means no row is chosen, so every marker starts hidden.
     */
    int row_index = -1;
    private static final int FADE_DURATION = 300; //animation duration

    public Categories_Adapter(Context context, List<Model_categories> Model_categories) {

        this.context = context;
        list = Model_categories;
        no_connection = new Dialog(context, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = (LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView name;
        LinearLayout category_cell;
        View selected;

        public ViewHorder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.photo);
            name = (TextView) itemView.findViewById(R.id.name);
            category_cell = (LinearLayout) itemView.findViewById(R.id.category_cell);
            // The selected marker exists only in the category layout, so it is looked up only in
            // that context. Binding reads it under the same test.
            if (context.toString().contains("category")){
                selected = (View) itemView.findViewById(R.id.selected);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is chosen from the parent's context, while the holder and the binding test
        // this.context. Both must agree for selected to be present when it is read.
        if(parent.getContext().toString().contains("category")){
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_with_img_cell, null);
        }else{
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_cell, null);
        }
        ViewHorder viewHorder = new ViewHorder(view);

        return viewHorder;
    }

    @Override
    public void onBindViewHolder(ViewHorder holder, final int position) {

        final Model_categories data = list.get(position);

        global = (Global) context.getApplicationContext();

        holder.name.setText(data.getName());

        // Rows with an empty photo path skip loading. Otherwise the URL is the base URL, a slash,
        // then the path, e.g. img/a.png becomes base/img/a.png, scaled to fill and centre-cropped.
        if (data.getPhoto().length() > 0) {
            Picasso.with(context).load(global.getBase_url() + "/" + data.getPhoto()).fit().centerCrop().into(holder.photo);
        }

        holder.category_cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.toString().contains("category")) {
                    // notifyDataSetChanged rebinds every row, so the previously marked row hides
                    // its marker and this one shows it.
                    row_index = position;
                    notifyDataSetChanged();
                    category = new category();
                } else {
                    Intent intent = new Intent(context, category.class);
                    intent.putExtra("ID", data.getID());
                    context.startActivity(intent);
                }
            }
        });

        if (context.toString().contains("category")) {
            // Only the row whose position equals row_index shows the marker; all others are set to
            // GONE.
            if (row_index == position) {
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.selected.setVisibility(View.GONE);
            }
        }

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

    /**
     * Clears the list passed to the constructor in place and redraws.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }
}
