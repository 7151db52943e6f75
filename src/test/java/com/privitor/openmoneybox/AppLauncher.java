/*
 * Runs the app under Robolectric as a command-line viewer. It seeds the database file and the
 * settings from system properties, starts MainActivity through its full lifecycle, and can click
 * one menu item. It then prints the visible texts and draws the window to a PNG. The file copy and
 * the settings must come before the activity starts, because MainActivity reads the theme setting
 * and opens the document in onCreate.
 */
package com.privitor.openmoneybox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import info.appdev.charting.charts.PieChart;
import info.appdev.charting.data.PieEntryFloat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * The app's start under Robolectric (see README), not a test: copies the document file
 * -Ddocument=FILE to the app's database path (a missing file starts an empty document), sets the
 * boolean preferences -Dprefs=KEY,KEY, starts MainActivity, opens the screen of the menu id
 * -Dscreen=ID, prints the texts that the screen shows and writes it as the PNG -Dpng=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without -Ddocument, the path is relative to the working directory.
        File document = new File(System.getProperty("document", "openmoneybox.db"));
        if (document.isFile()) {
            File target = app.getDatabasePath(omb31core.FILE_NAME);
            target.getParentFile().mkdirs();
            // Replaces any file already there, so the started document is exactly the one given.
            Files.copy(document.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else System.out.println("no document " + document + ": starting an empty one");
        // Splitting an empty string gives one empty key, which is skipped below.
        for (String key : System.getProperty("prefs", "").split(",")) {
            // getDefaultSharedPreferences uses the same file that PreferenceHelper reads. commit
            // writes synchronously, so the value is stored before the activity starts.
            if (!key.isEmpty()) PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
        }
        // setup runs create, start, resume and visible, so the funds screen is already committed
        // when it returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String screen = System.getProperty("screen");
        // The id is looked up by its resource name, such as nav_charts. An unknown name gives 0,
        // and showFragment shows the funds for that.
        if (screen != null) shadowOf(activity).clickMenuItem(app.getResources().getIdentifier(screen, "id", app.getPackageName()));
        // Runs the pending main-looper work, so layout and posted updates finish before the window
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size, and draw paints the whole window into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and switches are TextViews too, so their labels print. Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' ')
                    + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof PieChart && ((PieChart) view).getData() != null) {
            PieChart chart = (PieChart) view;
            // Prints one line per slice in data order and marks the slice the chart highlights.
            List<PieEntryFloat> slices = chart.getData().getDataSet().getEntries();
            for (int i = 0; i < slices.size(); i++) {
                System.out.println("slice " + slices.get(i).getLabel() + (i == chart.getHighlightedIndex() ? " (highlighted)" : ""));
            }
        } else if (view instanceof ImageButton) {
            System.out.println("[" + view.getContentDescription() + (view.isEnabled() ? "]" : "] (disabled)"));
        } else if (view instanceof ViewGroup) {
            // Containers are walked depth first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
