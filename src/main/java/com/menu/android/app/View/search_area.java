/*
 * Shows the districts of one city, chosen by the city id passed in the "id" intent extra. It keeps
 * only the districts from the area list held by Global, which search_city's GetData fills with
 * every city's districts. onCreate builds the list view, stores the recycler view and the city id
 * on Global, and then restyles the SearchView through search(). Each change to the query builds an
 * adapter over the full global area list and runs its filter on the typed text.
 */
package com.menu.android.app.View;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.menu.android.app.Controller.area_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_area;
import com.menu.android.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class search_area extends AppCompatActivity
{
    RecyclerView recyclerView;
    Global global;
    List<Model_area> list;
    area_Adapter adapter;
    EditText search_txt;
    TextView string_home;
    ImageView search_nw;
    AVLoadingIndicatorView progress;
    Typeface my_type,my_type_bold;
    String id="";
    ArrayList<String> AreaName = new ArrayList<>();
    ArrayList<String> AreaID = new ArrayList<>();
    Dialog no_connection;
    LinearLayout try_again;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);
        no_connection = new Dialog(this,android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        no_connection.setCancelable(false);
        try_again = no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progress = (AVLoadingIndicatorView)findViewById(R.id.progress);
        my_type = Typeface.createFromAsset(getAssets(),"font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(),"font_bold.ttf");
        ImageView backImg = toolbar.findViewById(R.id.backImg);
        string_home = findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        search_txt = findViewById(R.id.search_txt);
        string_home.setText("تحديد المنطقة");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        recyclerView =(RecyclerView) findViewById(R.id.itemsRecy);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        list = new ArrayList<>();
        global = (Global) getApplicationContext();
        global.setRecycle_Area(recyclerView);
        // The caller must supply the "id" extra: without it id is null and the equals call in the
        // loop below throws.
        id = getIntent().getStringExtra("id");
        global.setCity_id(id);


        // Picks out the districts whose city id matches and keeps their order. For example, if
        // Global holds districts of cities "1" and "2" and id is "2", only the city-2 districts
        // reach list.
        for (int i=0 ; i<global.getListArea().size() ; i++)
        {

            if (id.equals(global.getListArea().get(i).getCityID()))
            {
                list.add(global.getListArea().get(i));
            }
        }
        adapter = new area_Adapter(search_area.this,list);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        // The list comes from memory already filled by search_city, so no request is made here and
        // the loading indicator is hidden at once.
        progress.setVisibility(View.GONE);
        SearchView searchView = (SearchView) findViewById(R.id.search);
        ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
        searchClose.setVisibility(View.GONE);
        searchView.setFocusable(true);
        // Expanding the SearchView shows its text field immediately instead of a collapsed icon.
        searchView.setIconified(false);
        search(searchView);
        View searchPlate = searchView.findViewById(R.id.search_plate);
    }


    @SuppressLint("ResourceAsColor")
    private void search(SearchView searchView)
    {
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_button);

        // change look of search button
        searchButton.setImageResource(R.drawable.search);
        // The search icon is detached from its parent layout, so only the text field stays in the
        // search bar.
        ViewGroup linearLayoutSearchView = (ViewGroup) searchButton.getParent();
        linearLayoutSearchView.removeView(searchButton);

        // The plain search_txt field is hidden because the SearchView's own edit text takes its
        // place.
        search_txt.setVisibility(View.GONE);
        final EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("أبحث عن منطقتك بطريقة أسرع");
        searchEditText.setTextSize(12);
        searchEditText.setTextColor(R.color.d_gray);
        searchEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // View.setForegroundGravity exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            searchEditText.setForegroundGravity(Gravity.CENTER);
        }

        searchEditText.setHintTextColor(getResources().getColor(R.color.d_gray));

        final ImageView searchClose = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchClose.setImageResource(R.drawable.cancel);
        searchClose.setVisibility(View.GONE);
        searchClose.setClickable(false);
        // Hiding the close button is not enough, since SearchView can show it again as text is
        // typed; removing it from the layout keeps it out for good.
        linearLayoutSearchView.removeView(searchClose);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }

            @Override
            @SuppressLint("ResourceType")
            public boolean onQueryTextChange(String newText)
            {
                // The adapter is built over the whole global area list, not only this city's
                // districts, and this method does not call setAdapter. The filter receives the
                // edit text's current contents.
                adapter = new area_Adapter(search_area.this,global.getListArea());
                if (adapter != null)
                    adapter.getFilter().filter(searchEditText.getText().toString());

                searchClose.setVisibility(android.view.View.GONE);
                searchClose.setClickable(false);
                // Returning true marks the text change as handled.
                return true;
            }
        });
    }
}
