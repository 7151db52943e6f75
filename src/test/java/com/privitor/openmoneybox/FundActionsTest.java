/*
 * Exercises removing and editing a fund on the funds screen with ListsTest.DOCUMENT. Each test
 * first selects Bank, the second row, because selecting the default fund's row leaves the buttons
 * disabled. Editing goes through the latest AlertDialog, whose fields save fills in before
 * pressing OK. Results are read from the shown texts and the latest toast.
 */
package com.privitor.openmoneybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FundActionsTest {
    private static ActivityController<MainActivity> startOnBank() throws Exception {
        TestDocument.make(ListsTest.DOCUMENT);
        ActivityController<MainActivity> controller = TestDocument.start(0);
        ListView list = controller.get().findViewById(R.id.FundView);
        // Position 1 is Bank, a fund other than the default, so removeFund and editFund become
        // enabled.
        list.performItemClick(list.getChildAt(1), 1, 1);
        return controller;
    }

    private static AlertDialog openEditor(MainActivity activity) {
        activity.findViewById(R.id.editFund).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the name and value into the edit dialog and presses OK. */
    private static void save(AlertDialog dialog, String name, String value) {
        ((EditText) dialog.findViewById(R.id.fund_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.fund_value)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main thread, so the list and total are redrawn
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeFundLeavesTheOthersAlsoAfterARestart() throws Exception {
        ActivityController<MainActivity> controller = startOnBank();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.removeFund).performClick();
        String texts = TestDocument.texts(activity);
        assertFalse(texts, texts.contains("Bank"));
        // Cash 100.50 plus Savings 50.25, once Bank's 1200 is gone.
        assertTrue(texts, texts.contains("Total\n$ 150.75"));
        assertFalse(activity.findViewById(R.id.removeFund).isEnabled());

        controller.pause().stop().destroy();
        // A new activity reading the file shows exactly the same texts, so the removal was saved.
        assertEquals(texts, TestDocument.texts(TestDocument.start(0).get()));
    }

    @Test
    public void editFundSavesNameAndValue() throws Exception {
        MainActivity activity = startOnBank().get();
        AlertDialog dialog = openEditor(activity);
        assertEquals("Bank", ((EditText) dialog.findViewById(R.id.fund_name)).getText().toString());
        // The editor opens filled with the selected fund, and its value is shown with two
        // decimals.
        assertEquals("1200.00", ((EditText) dialog.findViewById(R.id.fund_value)).getText().toString());
        save(dialog, "Post office", "1500.5");
        String texts = TestDocument.texts(activity);
        assertTrue(texts, texts.contains("Post office\n$ 1500.50"));
        // 100.50 + 1500.50 + 50.25 = 1651.25.
        assertTrue(texts, texts.contains("Total\n$ 1651.25"));
    }

    @Test
    public void editRefusesAnEmptyNameOrAnAmountThatIsNone() throws Exception {
        MainActivity activity = startOnBank().get();
        String before = TestDocument.texts(activity);
        // A name made only of blanks counts as empty.
        save(openEditor(activity), "  ", "5");
        assertEquals(activity.getString(R.string.fund_name_empty), ShadowToast.getTextOfLatestToast());
        save(openEditor(activity), "Bank", "lots");
        assertEquals(activity.getString(R.string.fund_value_invalid), ShadowToast.getTextOfLatestToast());
        // Neither refused save changed anything on screen.
        assertEquals(before, TestDocument.texts(activity));
    }
}
