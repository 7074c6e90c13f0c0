/*
 * Launches the app from SplashActivity against local shop and chat servers. It follows each screen
 * it starts, building each one from its intent and making it visible, until a screen starts no
 * other. It then prints the visible texts of that last screen, and writes a PNG of it when the
 * native graphics mode is set.
 */
package com.menu.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.menu.android.app.View.SplashActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.chat.ChatServer;

/**
 * The start command (start.sh runs this alone): the app as a fresh install opens it, against the
 * stand-ins. It prints the texts of the screen reached and, with native graphics, writes its picture.
 */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("Shop API stand-in at " + server.baseUrl());
        ChatServer chat = ChatServer.start();
        System.out.println("Chat stand-in at 127.0.0.1:" + ChatServer.PORT);
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Only the current screen's next started intent is followed. The loop ends at the first
        // screen whose setup starts nothing.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // The picture is taken only when the graphics mode property is exactly NATIVE.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = screen.getWindow().getDecorView();
            // Width and height come from the layout done when the screen was made visible.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/screen.png");
        }
        chat.stop();
    }

    private void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A TextView with no text prints its hint instead. With no hint either, String.valueOf
            // gives "null", which is skipped.
            String text = textView.getText().length() > 0 ? textView.getText().toString() : String.valueOf(textView.getHint());
            if (!"null".equals(text)) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
