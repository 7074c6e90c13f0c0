/*
 * A fixed notifications screen: it sets the toolbar as the action bar, clears the default title,
 * writes a fixed heading into the toolbar's txt view and closes when the back image is tapped.
 */
package com.menu.android.app.View;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.menu.android.app.R;

public class notofication extends AppCompatActivity {
    TextView string_home;
    Typeface my_type;
    Typeface my_type_bold;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notofication);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        my_type = Typeface.createFromAsset(getAssets(), "font.ttf");
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        string_home = (TextView)findViewById(R.id.txt);
        // The action bar title is emptied so that only the txt view's heading shows.
        getSupportActionBar().setTitle("");
        string_home.setText("الاشعارات");
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// finish closes this screen and returns to the activity below it in the back stack.
finish();
            }
        });
    }
}
