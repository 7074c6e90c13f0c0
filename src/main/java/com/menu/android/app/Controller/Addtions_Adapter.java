/*
 * Lists a product's extra options and records the user's choices in the shared Global application
 * object rather than in the adapter. The type passed in selects the mode. For "free", a tap picks
 * one option at a time, stored in Global's single addtion id, price and name. Any other type
 * toggles options in and out of three Global lists kept aligned by index. Tapping anywhere in a
 * cell toggles its radio button, and the constructor also hands the context to Global.setContext.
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
import com.menu.android.app.Model.Model_addtions;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class Addtions_Adapter extends RecyclerView.Adapter<Addtions_Adapter.ViewHorder> {

    List<Model_addtions> list = new ArrayList<Model_addtions>();
    /**
     * pos and found are scratch state for one tap in multi mode: the search loop sets both, and
     * found is reset within the same click.
     */
    int pos = 0;
    Boolean found = false;
    String type;
    /**
     * In free mode this is the radio button tapped last. It is unchecked before the next tap is
     * handled, so only one row looks chosen.
     */
    private RadioButton lastCheckedRB = null;
    Context context;
    Global global;
    private static final int FADE_DURATION = 300; //animation duration

    public Addtions_Adapter(Context context, List<Model_addtions> Model_addtions, String type) {
        this.context = context;
        list = Model_addtions;
        global = (Global) context.getApplicationContext();
        found = false;
        global.setContext(context);

        this.type = type;

    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView price;
        TextView txt;
        RadioButton radio;
        TextView sale_price;
        FrameLayout frame;
        LinearLayout cell;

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

    @Override
    public int getItemViewType(int position) {

        // Each position is its own view type, so a recycled holder is reused only at the same
        // index.
        return position;
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addtion_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);

        return viewHorder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {

        final Model_addtions data = list.get(position);

        // The addition's price fills sale_price with a currency word appended after a space.
        holder.sale_price.setText(data.getProduct_addition_price() + " ريال");
        holder.txt.setText(data.getProduct_addition_name());
        holder.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi mode a tap adds the option if it is absent and removes it if present.
                if (!type.equals("free")) {
                    // Searches Global's id list for this option. For example, with ids ["4","9"],
                    // a tap on option 9 sets pos to 1, and the price, id and name lists each lose
                    // index 1.
                    for (int i = 0; i < global.getAddtions_id().size(); i++) {
                        if (global.getAddtions_id().get(i).equals(data.getProduct_addition_id())) {
                            found = true;
                            pos = i;
                            break;
                        }
                    }
                    // The three lists change together at the same index so their entries stay
                    // aligned. Resetting found makes the next tap search afresh.
                    if (found) {
                        holder.radio.setChecked(false);
                        global.getAddtions_price().remove(pos);
                        global.getAddtions_id().remove(pos);
                        global.getAddtions_name().remove(pos);
                        found = false;
                    } else {
                        // An option not yet chosen is appended to the end of all three lists.
                        holder.radio.setChecked(true);
                        global.getAddtions_price().add(data.getProduct_addition_price());
                        global.getAddtions_id().add(data.getProduct_addition_id());
                        global.getAddtions_name().add(data.getProduct_addition_name());
                    }
                } else {
                    RadioButton checked_rb = holder.radio;
                    if (lastCheckedRB != null) {
                        lastCheckedRB.setChecked(false);
                    }

                    // Tapping the option already stored in Global clears the choice and resets its
                    // price to "0". Tapping a different option replaces the stored one.
                    if (global.getAddtion_id().equals(data.getProduct_addition_id())) {
                        holder.radio.setChecked(false);
                        lastCheckedRB = checked_rb;
                        global.setAddtion_price("0");
                        global.setAddtion_id("");
                        global.setAddtion_name("");
                    } else {
                        holder.radio.setChecked(true);
                        lastCheckedRB = checked_rb;
                        global.setAddtion_price(data.getProduct_addition_price());
                        global.setAddtion_id(data.getProduct_addition_id());
                        global.setAddtion_name(data.getProduct_addition_name());
                    }
                }
            }
        });

        setFadeAnimation(holder.itemView);
    }

    private void setFadeAnimation(View view) {
        // Same grow-in effect as the other adapters: zero to full size about the centre, replayed
        // on every bind.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Empties the caller's list in place and redraws all rows.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

}
