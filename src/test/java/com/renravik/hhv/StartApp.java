package com.renravik.hhv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.adapter.SearchResult;

/**
 * Starts the app under Robolectric as its host does: MainActivity is launched, the dictionary
 * database is copied, the rows of the list are printed and the screen is saved as
 * target/screenshot.png. Run it with: mvn test -Dtest=StartApp (it is not part of the tests).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppHost.startMain();
        for (int i = 0; i < activity.searchFragment.adapter.getCount(); i++) {
            SearchResult row = activity.searchFragment.adapter.getItem(i);
            System.out.println((i + 1) + ". " + row.title + " - " + row.subtitle);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
