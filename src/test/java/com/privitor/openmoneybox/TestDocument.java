/*
 * Helpers shared by the test classes. make writes the document file, start launches MainActivity
 * on a screen, and texts flattens the shown views into one searchable string. make must run before
 * start so the activity finds the data.
 */
package com.privitor.openmoneybox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** Test helpers: a document made through omb31core, and the app started on it. */
final class TestDocument {
    private TestDocument() {
    }

    /** Creates the document file with its empty tables, then runs the statements on it. */
    static void make(String... statements) throws IOException {
        omb31core document = new omb31core(RuntimeEnvironment.getApplication());
        // Statements add to the rows already in the file: ExportTest calls make twice and expects
        // both sets of rows.
        for (String sql : statements) document.db.execSQL(sql);
        // Closes this connection before the activity opens the same file with its own.
        document.db.close();
    }

    static ActivityController<MainActivity> start(int menuId) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // With 0 the activity stays on the funds screen it opens on; any other id is clicked as a
        // navigation menu item.
        if (menuId != 0) shadowOf(controller.get()).clickMenuItem(menuId);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The texts of the shown screen, a line each. */
    static String texts(MainActivity activity) {
        return texts(activity.findViewById(R.id.container));
    }

    /** The texts of the view and its descendants, a line each, once the looper has laid them out. */
    static String texts(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder out = new StringBuilder();
        // Depth first, each TextView adds its text and a newline, so a row gives its name line and
        // then its amount line, which searches such as "Total\n$ 45.00" rely on.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
