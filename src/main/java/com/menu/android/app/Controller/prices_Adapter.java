/*
 * Lists a product's price options by size, each row with a radio button, the size, the original
 * price and a sale price. A tap anywhere on a row checks its radio button and unchecks the one
 * tapped before. It then stores the option's price ID, size and effective price in Global. The
 * effective price is the after-discount price unless the discount is "0".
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_prices;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class prices_Adapter extends RecyclerView.Adapter<prices_Adapter.ViewHorder> {
    List<Model_prices> list = new ArrayList<>();
    Context context;
    private static final int FADE_DURATION = 300;
    Global global;

    public prices_Adapter(Context context, List<Model_prices> list) {
        this.context = context;
        this.list = list;
        global = (Global) context.getApplicationContext();
        // Overwrites Global's stored context with this adapter's.
        global.setContext(context);
    }

    @Override
    public int getItemViewType(int position) {
        // View type equals position, so holders are not reused across rows and a frame shown for
        // one row never appears on another.
        return position;
    }

    @Override
    public prices_Adapter.ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prices_cell, null);
        prices_Adapter.ViewHorder viewHorder = new prices_Adapter.ViewHorder(view);
        return viewHorder;
    }

    /**
     * The radio button this adapter last checked, unchecked by hand on the next tap because the
     * rows share no RadioGroup.
     */
    private RadioButton lastCheckedRB = null;

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final prices_Adapter.ViewHorder holder, final int position) {
        final Model_prices data = list.get(position);
        // Example: before 20, after 15, discount "10": sale_price reads "15 ريال" and the frame is
        // shown. With discount "0", sale_price is overwritten to "20 ريال" and the frame keeps its
        // layout visibility.
        holder.sale_price.setText(data.getProduct_price_after() + " ريال");
        if (!data.getDiscount().equals("0")) {
            holder.frame.setVisibility(View.VISIBLE);
        } else {
            holder.sale_price.setText(data.getProduct_price_before() + " ريال");
        }
        // The original price is always written, whether or not there is a discount.
        holder.price.setText(data.getProduct_price_before() + " ريال");
        holder.txt.setText(data.getProduct_size());
        // The listener is on the whole cell, so a tap anywhere in the row selects the option.
        holder.cell.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Unchecks the previous row, checks this one and
                                               // remembers it, so at most one of the buttons
                                               // checked through this listener stays checked.
                                               RadioButton checked_rb = holder.radio;
                                               if (lastCheckedRB != null) {
                                                   lastCheckedRB.setChecked(false);
                                               }
                                               holder.radio.setChecked(true);
                                               lastCheckedRB = checked_rb;
                                               // Global gets the price option's ID and its size as
                                               // the title.
                                               global.setProp_id(data.getProduct_price_id());
                                               global.setProp_title(data.getProduct_size());
                                               // Stored price follows the same rule as the display:
                                               // before 20, after 15 stores 15 unless the discount
                                               // is "0", in which case it stores 20.
                                               if (data.getDiscount().equals("0")) {
                                                   global.setProp_price(data.getProduct_price_before());
                                               } else {
                                                   global.setProp_price(data.getProduct_price_after());
                                               }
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
        TextView price, txt, sale_price;
        RadioButton radio;
        LinearLayout cell;
        FrameLayout frame;

        public ViewHorder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.price);
            txt = (TextView) itemView.findViewById(R.id.txt);
            radio = (RadioButton) itemView.findViewById(R.id.radio);
            sale_price = (TextView) itemView.findViewById(R.id.sale_price);
            frame = (FrameLayout) itemView.findViewById(R.id.frame);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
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
