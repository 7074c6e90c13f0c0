/*
 * Shows one of two extras lists kept in Global, chosen by the "type" intent extra. The value
 * "free" shows the free list and its notice text. Any other value empties Global's addition name,
 * price and id lists and then shows the priced list. Both the back arrow and the add view simply
 * finish the activity.
 */
package com.menu.android.app.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.menu.android.app.Controller.Addtions_Adapter;
import com.menu.android.app.Core.Global;
import com.menu.android.app.R;

public class Addtion extends AppCompatActivity {
    RecyclerView addtions;
    Addtions_Adapter addtions_adapter;
    ImageView back;
    TextView string_home;
    LinearLayout add,txt;
    Global global;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtion);
// toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        back = (ImageView) toolbar.findViewById(R.id.backImg);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("الإضافات");

        addtions = (RecyclerView) findViewById(R.id.addtions);
        add = (LinearLayout) findViewById(R.id.add);
        txt = (LinearLayout) findViewById(R.id.text);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        addtions.setLayoutManager(linearLayoutManager);
        addtions.setHasFixedSize(true);

        global = (Global) getApplicationContext();

        // equals is called on this extra directly, so every caller must supply "type".
        type = getIntent().getStringExtra("type");
        // Only the exact value "free" picks the free list; everything else falls through to the
        // priced list.
        if (type.equals("free")) {
            txt.setVisibility(View.VISIBLE);
            addtions_adapter = new Addtions_Adapter(Addtion.this, global.getAdd_free(), "free");
            addtions.setAdapter(addtions_adapter);
        } else {
            // These three Global lists are emptied on each priced visit, before the priced adapter
            // is built, so each such visit starts with them empty.
            global.getAddtions_name().clear();
            global.getAddtions_price().clear();
            global.getAddtions_id().clear();
            addtions_adapter = new Addtions_Adapter(Addtion.this, global.getAdd_price(), "price");
            addtions.setAdapter(addtions_adapter);
        }
        // The add view does the same as back: it only finishes the activity.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }
}
