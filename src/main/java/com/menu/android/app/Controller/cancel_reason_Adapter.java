/*
 * Lists cancel reasons as radio buttons and stores the chosen title in Global. Each button sits in
 * its own row, so the adapter keeps single choice itself: lastCheckedRB remembers the last clicked
 * button, and that button is unchecked when a different one is clicked. A click also shows or
 * hides Global's other view, depending on whether the reason's product id is "100", so Global must
 * hold that view before any click.
 */
package com.menu.android.app.Controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RadioButton;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_product_prop;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class cancel_reason_Adapter extends RecyclerView.Adapter<cancel_reason_Adapter.ViewHorder> {
    List<Model_product_prop> list = new ArrayList<>();
    Context context;
    Global global;
    private static final int FADE_DURATION = 300;
    private RadioButton lastCheckedRB = null;
    public cancel_reason_Adapter(Context context , List<Model_product_prop> Model_product_prop) {
        this.context = context;
        list = Model_product_prop;
        global = (Global) context.getApplicationContext();

    }
    /**
     * Each position gets its own view type, so holders are never shared between rows at different
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancel_reason_cell, null);
        ViewHorder viewHorder = new ViewHorder(view);

        return viewHorder;

    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {
        final Model_product_prop data = list.get(position);

        // The radio button's own text shows the title, padded with three leading spaces.
        holder.select.setText("   "+data.getTitle());
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(data.getProduct_id().equals("100")){
                    global.getOther().setVisibility(View.VISIBLE);
                }else{
                    global.getOther().setVisibility(View.GONE);
                }
                // The cast holds because this listener is only attached to holder.select, which is
                // a RadioButton.
                RadioButton checked_rb = (RadioButton) view;
                // The check for a different button keeps a second tap on the same button from
                // unchecking it, so that button stays checked and the title is stored again.
                if (lastCheckedRB != null && lastCheckedRB != checked_rb) {
                    lastCheckedRB.setChecked(false);
                }

                //store the clicked radiobutton
                lastCheckedRB = checked_rb;
                // Global is fetched again from the application context, so this is the same object
                // the constructor stored.
                global = (Global) context.getApplicationContext();
                global.setCancel_reason(data.getTitle());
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
        return list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder  {
        TextView title ;
        RadioButton select;

        public ViewHorder(View itemView) {
            super(itemView);
            title =  itemView.findViewById(R.id.title) ;
            select =  itemView.findViewById(R.id.select);

        }
    }

    /**
     * Empties the held list, which is the caller's list object, and redraws the rows as empty.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

}
