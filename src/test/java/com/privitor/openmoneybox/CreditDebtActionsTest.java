/*
 * Checks the four row actions on the credits and debts screens, using the ListsTest.DOCUMENT data.
 * Removing a credit or debt settles it through the default fund, while condoning it drops it and
 * leaves the funds unchanged. Each test rebuilds the document, opens the screen from the
 * navigation menu, clicks a row to select it and presses an action button. Results are read from
 * the shown texts and from the activity's document. One test destroys the activity and starts a
 * new one, to prove the change reached the file.
 */
package com.privitor.openmoneybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreditDebtActionsTest {
    /** Starts on the screen and clicks the list's row. */
    private static ActivityController<MainActivity> select(int screen, int list, int row) throws Exception {
        TestDocument.make(ListsTest.DOCUMENT);
        ActivityController<MainActivity> controller = TestDocument.start(screen);
        ((RecyclerView) controller.get().findViewById(list)).getChildAt(row).performClick();
        return controller;
    }

    private static double defaultFund(MainActivity activity) {
        // Reads index 0 of the document's funds, which with ListsTest.DOCUMENT is Cash, the
        // default fund, starting at 100.5.
        return activity.document.funds.get(0).value;
    }

    @Test
    public void removeCreditPaysItIntoTheDefaultFundAlsoAfterARestart() throws Exception {
        ActivityController<MainActivity> controller = select(R.id.nav_credits, R.id.cv, 0);
        MainActivity activity = controller.get();
        assertTrue(activity.findViewById(R.id.removeCredit).isEnabled());
        assertTrue(activity.findViewById(R.id.condoneCredit).isEnabled());
        activity.findViewById(R.id.removeCredit).performClick();
        String texts = TestDocument.texts(activity);
        assertFalse(texts, texts.contains("Anna"));
        // Only Bruno's 12.50 remains of the 42.50 in credits.
        assertTrue(texts, texts.contains("Total\n$ 12.50"));
        // With the row gone nothing is selected, so the button is disabled again.
        assertFalse(activity.findViewById(R.id.removeCredit).isEnabled());

        controller.pause().stop().destroy();
        texts = TestDocument.texts(TestDocument.start(0).get());
        // Anna's 30 went into Cash: 100.50 + 30 = 130.50, read from a fresh activity on the funds
        // screen.
        assertTrue(texts, texts.contains("Cash\n$ 130.50"));
    }

    @Test
    public void condoneCreditLeavesTheFunds() throws Exception {
        MainActivity activity = select(R.id.nav_credits, R.id.cv, 1).get();
        activity.findViewById(R.id.condoneCredit).performClick();
        String texts = TestDocument.texts(activity);
        assertFalse(texts, texts.contains("Bruno"));
        assertTrue(texts, texts.contains("Total\n$ 30.00"));
        // Condoning Bruno's 12.5 leaves Cash at its starting 100.5.
        assertEquals(100.5, defaultFund(activity), 0);
    }

    @Test
    public void removeDebtPaysItFromTheDefaultFund() throws Exception {
        MainActivity activity = select(R.id.nav_debts, R.id.dv, 0).get();
        assertTrue(activity.findViewById(R.id.condoneDebt).isEnabled());
        activity.findViewById(R.id.delDebt).performClick();
        String texts = TestDocument.texts(activity);
        assertFalse(texts, texts.contains("Carla"));
        assertTrue(texts, texts.contains("Total\n$ 5.00"));
        // Carla's 40 was paid out of Cash: 100.5 - 40 = 60.5.
        assertEquals(60.5, defaultFund(activity), 0);
    }

    @Test
    public void condoneDebtLeavesTheFunds() throws Exception {
        MainActivity activity = select(R.id.nav_debts, R.id.dv, 1).get();
        activity.findViewById(R.id.condoneDebt).performClick();
        String texts = TestDocument.texts(activity);
        assertFalse(texts, texts.contains("Dario"));
        assertTrue(texts, texts.contains("Total\n$ 40.00"));
        assertEquals(100.5, defaultFund(activity), 0);
    }
}
