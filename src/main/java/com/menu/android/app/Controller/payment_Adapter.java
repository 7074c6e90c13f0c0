/*
 * Lists payment methods, each shown as a radio button with an icon. A tap checks that button and
 * unchecks the previously tapped one by hand, through lastCheckedRB. It then writes the method's
 * ID and payment type into Global, where the chosen method is kept for later use.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_payment;
import com.menu.android.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class payment_Adapter extends RecyclerView.Adapter<payment_Adapter.ViewHorder> {
    List<Model_payment> list = new ArrayList<>();
    Context context;
    private static final int FADE_DURATION = 300;
    Global global;

    public payment_Adapter(Context context, List<Model_payment> list) {
        this.context = context;
        this.list = list;
        global = (Global) context.getApplicationContext();
        // Overwrites Global's stored context; items_Adapter starts activities from whatever
        // context is stored last.
        global.setContext(context);
    }

    @Override
    public payment_Adapter.ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_cell, null);
        payment_Adapter.ViewHorder viewHorder = new payment_Adapter.ViewHorder(view);
        return viewHorder;
    }

    @Override
    public int getItemViewType(int position) {
        // View type equals position, so a holder is only rebound to its own row.
        return position;
    }

    /**
     * The one radio button this adapter last checked. The rows are not in a shared RadioGroup, so
     * only one is kept checked by unchecking this reference on each tap.
     */
    private RadioButton lastCheckedRB = null;

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(final payment_Adapter.ViewHorder holder, final int position) {
        final Model_payment data = list.get(position);
        // The name is prefixed with six spaces inside the radio button's own text.
        holder.name.setText("      " + data.getPayment_method_name());
        try {

            // Any exception thrown while building or starting the image load is caught, so the row
            // still binds without an icon.
            Picasso.with(context).load(global.getBase_url() + "/" + list.get(position).getPath()).fit().centerCrop().into(holder.img);
        } catch (Exception e) {
        }
            holder.name.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Example: tapping A then B unchecks A, checks B and
                                                   // makes B the new reference. Tapping the same row
                                                   // twice leaves it checked.
                                                   RadioButton checked_rb = holder.name;
                                                   if (lastCheckedRB != null) {
                                                       lastCheckedRB.setChecked(false);
                                                   }
                                                   holder.name.setChecked(true);
                                                   lastCheckedRB = checked_rb;
                                                   // Global receives the method ID, and the method's
                                                   // payment type goes through setPayment_method_name.
                                                   global.setPayment_method(data.getPayment_method_id());
                                                   global.setPayment_method_name(data.getPayment_type());
                                               }
                                           }
            );

        setFadeAnimation(holder.itemView);
    }

    private void setFadeAnimation(View view) {
        // Grows the row from zero to full size around its centre over 300 ms on each bind.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        RadioButton name;
        ImageView img;
        LinearLayout cell;

        public ViewHorder(View itemView) {
            super(itemView);
            name = (RadioButton) itemView.findViewById(R.id.name);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            img = (ImageView) itemView.findViewById(R.id.img);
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
