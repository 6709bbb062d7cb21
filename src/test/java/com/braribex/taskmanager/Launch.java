/*
 * Launches MainActivity with native graphics and waits for its first scan. It then prints each
 * non-empty text in the window, depth first, and saves a PNG of the whole window to
 * target/screen.png.
 */
package com.braribex.taskmanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app in Robolectric, its Android host: `mvn -q test -Dtest=Launch`. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends Device {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this wait the rows and figures from the background scan would not be in the
        // views yet.
        finishScan();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view has a size only because setup laid it out; a width or height of 0 would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        // Also matches TextView subclasses such as buttons and checkboxes; views with empty text
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
