/*
 * Shows area rows in a RecyclerView, each with its name and first letter, and opens Home after
 * storing the tapped area in the Global application object. The constructor keeps the given list
 * as both the shown list and mArrayList, and it takes Global from the context's application
 * context. The filter builds matches from Global's full area list. publishResults then swaps the
 * shown list and puts a new adapter on Global's area RecyclerView, so Global must hold both the
 * list and that view before filtering starts.
 */
package com.menu.android.app.Controller;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_area;
import com.menu.android.app.R;
import com.menu.android.app.View.Home;

import java.util.ArrayList;
import java.util.List;

public class area_Adapter extends RecyclerView.Adapter<area_Adapter.ViewHorder> implements Filterable {
    List<Model_area> list = new ArrayList<>();
    Context context;
    area_Adapter adapter;

    public area_Adapter(Context context ,List<Model_area> areas) {
         this.context = context;
         list = areas;
        this.mArrayList =areas;
        global = (Global) context.getApplicationContext();

    }

    @Override
    public area_Adapter.ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, null);
        ViewHorder viewHorder = new ViewHorder(view);

        return viewHorder;
    }
    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position; onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public void onBindViewHolder(ViewHorder holder, int position) {


        final Model_area data = list.get(position);
         holder.city_name.setText(data.getName());
        // The badge is the first character of the name, so an empty name makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        holder.charachter.setText(""+data.getName().charAt(0));

        holder.city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "byloc" flag travels in the Intent; the area name and id reach Home
                // through Global, which is why they are stored before startActivity.
                Intent i = new Intent(context, Home.class);
                i.putExtra("byloc","0");
                global.setArea_name(data.getName());
                global.setArea_id(data.getId());
                context.startActivity(i);
            }
        });
        // The animation runs on every bind, including when a row scrolls back into view.
        setFadeAnimation(holder.itemView);

    }
    /**
     * Fades the row from fully transparent to opaque over FADE_DURATION, which is 300 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return  list.size();
    }

    public class ViewHorder extends RecyclerView.ViewHolder {
        TextView charachter;
        TextView city_name;

        public ViewHorder(View itemView) {
            super(itemView);
            city_name = itemView.findViewById(R.id.city_name);
            charachter = itemView.findViewById(R.id.charachter);

        }
    }

    /**
     * Until a filter runs, list is the same object the constructor received, so clearing it also
     * empties the caller's list.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }

    private static final int FADE_DURATION = 300;
    private List<Model_area> mArrayList;
    Global global;
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs off the main thread, so it reads Global's list and leaves the shown
                // list to publishResults.
                List<Model_area> all = global.getListArea();
                List<Model_area> filteredList = new ArrayList<>();
                for (Model_area row : all) {
                    // This is a case-insensitive substring match, and it keeps only areas whose
                    // city id equals the city id stored in Global. An empty query matches every
                    // name, so it lists the city's areas alone.
                    if (row.getName().toLowerCase().contains(charString.toLowerCase()) && row.getCityID().equals(global.getCity_id())) {
                        filteredList.add(row);
                    }
                }
                // The matches are also kept in mArrayList, replacing the list the constructor
                // stored there.
                mArrayList = filteredList;

                FilterResults filterResults = new FilterResults();
                filterResults.values = mArrayList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores a new ArrayList in values.
                list = (ArrayList<Model_area>) filterResults.values;
                global.getRecycle_Area();
                // The filtered list goes into a new adapter installed on Global's area
                // RecyclerView; this adapter also keeps the list and notifies its own observers.
                adapter = new area_Adapter(context, list);
                adapter.notifyDataSetChanged();
                global.getRecycle_Area().setAdapter(adapter);
                notifyDataSetChanged();
            }
        };
    }

}
