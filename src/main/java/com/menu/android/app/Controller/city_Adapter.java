/*
 * Shows city rows, each with its name and first letter. A tap stores the city's name and id in
 * Global and opens search_area, also sending the id as the "id" extra. The city id stored here is
 * the value area_Adapter's filter compares each area's city id against. The filter matches against
 * Global's full city list, and publishResults installs a new adapter on Global's city
 * RecyclerView, so Global must hold both the list and that view before filtering starts.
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
import com.menu.android.app.Model.Model_city;
import com.menu.android.app.R;
import com.menu.android.app.View.search_area;
import com.menu.android.app.View.search_city;

import java.util.ArrayList;
import java.util.List;

public class city_Adapter extends RecyclerView.Adapter<city_Adapter.ViewHorder> implements Filterable {
    List<Model_city> list = new ArrayList<>();
    List<Model_city> mArrayList = new ArrayList<>();
    Context context;
    city_Adapter adapter;
    search_city searchCity;

    public city_Adapter(Context context , List<Model_city> cities) {
         this.context = context;
         list = cities;
        this.mArrayList =cities;
        global = (Global) context.getApplicationContext();

    }
    /**
     * Each position gets its own view type, so a holder is only reused for the same row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public city_Adapter.ViewHorder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, null);
        ViewHorder viewHorder = new ViewHorder(view);

        return viewHorder;
    }

    @Override
    public void onBindViewHolder(ViewHorder holder, int position) {
        final Model_city data = list.get(position);
         holder.city_name.setText(data.getName());
        // The badge is the name's first character, so an empty name throws
        // StringIndexOutOfBoundsException.
        holder.charachter.setText(""+data.getName().charAt(0));

        holder.city_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Global is updated before the next screen starts, so search_area and later
                // filters see the chosen city.
                global.setCity_name(data.getName());
                global.setCity_id(data.getCityid());
                Intent i = new Intent(context, search_area.class);
                i.putExtra("id",data.getCityid());
                context.startActivity(i);
            }
        });
        setFadeAnimation(holder.itemView);

    }
    /**
     * Fades the row in from transparent to opaque over 300 ms.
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
     * Until a filter runs, list is the caller's own list object, so this clears that list too.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();
    }


    Global global;
    private static final int FADE_DURATION = 300;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs off the main thread, so it reads Global's list and leaves the shown
                // list to publishResults.
                List<Model_city> all = global.getListCity();
                // An empty query hands back Global's list object itself rather than a copy, so
                // every city shows again.
                if (charString.isEmpty()) {
                    mArrayList = all;
                } else {
                    // The match is a case-insensitive substring test; for example, the query "AB"
                    // keeps "Abha" and "Tabuk" because both contain "ab".
                    List<Model_city> filteredList = new ArrayList<>();
                    for (Model_city row : all) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    mArrayList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = mArrayList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filtered result replaces the shown list, and its order matches Global's
                // list.
                list = (ArrayList<Model_city>) filterResults.values;
                searchCity = new search_city();
                global.getRecycle_city();
                // A new adapter on the filtered list is installed on Global's city RecyclerView,
                // and this adapter also notifies its own observers.
                adapter = new city_Adapter(context, list);
                adapter.notifyDataSetChanged();
                global.getRecycle_city().setAdapter(adapter);
                notifyDataSetChanged();
            }
        };
    }
}
