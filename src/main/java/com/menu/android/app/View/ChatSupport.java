/*
 * Shows the support chat as a web page in a WebView with JavaScript enabled, loading a fixed
 * server page when Global reports a connection. When offline, a non-cancelable dialog appears. Its
 * try-again button dismisses it, checks again, and loads the page or re-shows the dialog, so the
 * dialog reappears on every failed attempt.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.menu.android.app.Core.Global;
import com.menu.android.app.R;

public class ChatSupport extends AppCompatActivity {
    Dialog no_connection;
    WebView Data;
    Global global;
    Typeface my_type_bold;
    TextView string_home;
    LinearLayout try_again;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_support);
        global = (Global) getApplicationContext();
        no_connection = new Dialog(this, android.R.style.Theme_Dialog);
        no_connection.setContentView(R.layout.connection_dialog);
        // Not cancelable, so the back key cannot close it; only the try-again button dismisses it.
        no_connection.setCancelable(false);
        try_again=(LinearLayout) no_connection.findViewById(R.id.try_again);
        no_connection.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg =(ImageView) toolbar.findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        my_type_bold = Typeface.createFromAsset(this.getAssets(), "font_bold.ttf");
        string_home=(TextView)findViewById(R.id.txt);
        getSupportActionBar().setTitle("الدعم الفنى");

        Data=(WebView)findViewById(R.id.Data);

        if(global.connection()) {
            GetData("http://app-server.example/live/chat");
        }
        else
        {
            no_connection.show();
            // The retry listener is attached only on the offline path, the only case in which the
            // dialog is shown.
            try_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    no_connection.dismiss();
                    if(global.connection()) {

                        GetData("http://app-server.example/live/chat");
                    }
                    else{
                        // The dialog was just dismissed above, so this check is false and the
                        // dialog reappears on each failed retry.
                        if(!(no_connection.isShowing())) {
                            no_connection.show();
                        }
                    }
                }
            });
        }

    }

    /**
     * JavaScript is switched on before loading, so the page's scripts run from the first load.
     */
    private void GetData(String url){
        Data.getSettings().setJavaScriptEnabled(true);
        Data.loadUrl(url);
    }
}
