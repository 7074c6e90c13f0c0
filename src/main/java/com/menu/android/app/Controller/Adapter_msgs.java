/*
 * Shows chat messages in a RecyclerView, with one cell layout for messages whose sender id equals
 * the user id held in Global and another for the rest. getItemViewType makes that choice,
 * onCreateViewHolder inflates the layout for the chosen type, and onBindViewHolder writes the
 * message text into the holder. The context's application object must be Global, or the
 * constructor's cast throws ClassCastException.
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
import com.menu.android.app.Model.Model_msgs;
import com.menu.android.app.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_msgs extends RecyclerView.Adapter<Adapter_msgs.ViewHorder> {
    Context context;
    /**
     * The constructor replaces this with the caller's own list, so caller and adapter share one
     * list.
     */
    List<Model_msgs> list = new ArrayList<>();
    int send = 0;
    /**
     * View-type codes: myRow for messages sent by the current user, otherRow for all others.
     */
    private int myRow = 1;
    private int otherRow = 2;
    private static final int FADE_DURATION = 300;
    Global global;

    public Adapter_msgs(Context context, List<Model_msgs> Model_msgs, int send) {
        this.send = send;
        this.context = context;
        this.list = Model_msgs;
        global = (Global) context.getApplicationContext();
    }

    @Override
    public ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == myRow) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.msg_send_cell, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.msg_replay_cell, parent, false);
        }

        ViewHorder viewHorder = new ViewHorder(view);
        return viewHorder;
    }


    @Override
    public void onBindViewHolder(ViewHorder holder, int position) {
        final Model_msgs data = list.get(position);
        holder.msg.setText(data.getMessage());

    }

    private void setFadeAnimation(View view) {

        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView msg;

        public ViewHorder(View itemView) {
            super(itemView);
            msg = (TextView) itemView.findViewById(R.id.msg);
        }
    }

    /**
     * Only notifies; the caller must already have added the item at pos to the shared list.
     */
    public void inserted(int pos, int send) {
        this.send = send;
        notifyItemInserted(pos);
    }

    /**
     * Clears the shared list, so the caller's list is emptied too.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Compares with equals, so a null sender id throws NullPointerException, while a null user
        // id in Global just yields otherRow.
        return list.get(position).getSender_id().equals(global.getUserid()) ? myRow : otherRow;
    }
}
