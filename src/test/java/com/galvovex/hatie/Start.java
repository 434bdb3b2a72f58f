/*
 * Renders the launcher card screen against the stub server, prints every shown non-empty text and
 * saves a PNG of the whole window. At xhdpi, density 2, the configured 360x720dp screen is
 * 720x1440 pixels, and native graphics mode makes draw produce real pixels in the bitmap.
 */
package com.galvovex.hatie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.hatie.flyCard.FlyCardHomeActivity;
import com.galvovex.stub.server.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher screen against the stub server, its texts printed and its picture saved
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        FlyCardHomeActivity activity = Robolectric.buildActivity(FlyCardHomeActivity.class).setup().get();
        // Blocks until the current column has at least one visible card, so the capture shows
        // loaded content.
        TestUtil.waitFor(() -> activity.getCurrentPageSlideAdapter().getVisibleData().size() > 0);
        View screen = activity.getWindow().getDecorView();
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException; PNG output ignores the quality value 100.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/start-screen.png");
        server.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Depth-first walk; the instanceof test in the loop condition makes a leaf view loop zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
