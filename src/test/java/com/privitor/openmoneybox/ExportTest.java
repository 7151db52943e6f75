/*
 * Presses the export button on the charts screen and checks three files in the app's external
 * files folder. One is an XML copy of the document holding its funds, credits, debts and records;
 * the others are PNG pictures of the fund pie chart and the trend chart. The pictures are checked
 * by colour alone: shows decodes a file and looks for one matching opaque pixel.
 */
package com.privitor.openmoneybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics make the charts really draw into pixels and let BitmapFactory decode the saved
 * PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
    /** Whether the PNG has a pixel of about the colour. */
    private static boolean shows(File png, int color) throws Exception {
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel matches when it is fully opaque and each channel is within 39 of the
                // colour, so anti-aliased edges still count; for example, 0xFF006400 matches green
                // from 61 to 139 with red and blue under 40.
                if (Color.alpha(pixel) == 255 && Math.abs(Color.red(pixel) - Color.red(color)) < 40
                        && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                        && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40) return true;
            }
        }
        return false;
    }

    @Test
    public void xmlButtonWritesTheDocumentAndBothCharts() throws Exception {
        TestDocument.make(ListsTest.DOCUMENT);
        // 86400000 ms is one day after the epoch, and the test expects that record written as
        // 1970-01-02; 172800000 ms is the following day.
        TestDocument.make("INSERT INTO Records(date, balance, included) VALUES (86400000, '1300.25', 1), (172800000, '1250', 1)");
        MainActivity activity = TestDocument.start(R.id.nav_charts).get();
        activity.findViewById(R.id.xml_export).performClick();

        File folder = activity.getExternalFilesDir(null);
        File xml = new File(folder, "openmoneybox.xml");
        assertEquals(activity.getString(R.string.xml_exported, xml.getPath()), ShadowToast.getTextOfLatestToast());
        String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        for (String item : new String[]{"<fund name=\"Bank\" value=\"1200.0\"", "<credit name=\"Anna\" value=\"30.0\"",
                "<debt name=\"Dario\" value=\"5.0\"", "<record date=\"1970-01-02\" balance=\"1300.25\""}) {
            assertTrue(text, text.contains(item));
        }
        // the first slice's colour, and the last segment's dark green: the funds grew since 1300.25
        assertTrue(shows(new File(folder, "fund_chart.png"), 0xFFFFFF99));
        assertTrue(shows(new File(folder, "trend_chart.png"), 0xFF006400));
    }
}
