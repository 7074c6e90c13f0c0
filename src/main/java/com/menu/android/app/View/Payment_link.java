/*
 * Shows an online payment page inside the app. onCreate sets up the toolbar, whose back image
 * finishes the screen, and a bold title, then loads the address from the launching intent into a
 * WebView with JavaScript turned on.
 */
package com.menu.android.app.View;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.menu.android.app.R;

/**
 * Online card payment: shows the page of the "url" extra (base_url + "/pay/order/" + order id).
 */
public class Payment_link extends AppCompatActivity {
    /**
     * The WebView that holds the payment page for the whole life of the screen.
     */
    WebView Data;
    Typeface my_type_bold;
    TextView string_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_link);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the payment page without setting a result for the screen that opened it.
                finish();
            }
        });
        my_type_bold = Typeface.createFromAsset(getAssets(), "font_bold.ttf");
        string_home = (TextView) findViewById(R.id.txt);
        getSupportActionBar().setTitle("");
        string_home.setText("الدفع الالكترونى");
        string_home.setTypeface(my_type_bold);

        Data = (WebView) findViewById(R.id.Data);
        Data.getSettings().setJavaScriptEnabled(true);
        // The payment page and its redirects stay in this screen instead of opening a browser.
        Data.setWebViewClient(new WebViewClient());
        // The address is read only from the launching intent and nothing is restored, so a
        // recreated screen loads the page again from its start.
        Data.loadUrl(getIntent().getStringExtra("url"));
    }
}
