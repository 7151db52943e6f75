package com.privitor.openmoneybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    static final String[] DOCUMENT = {
            "INSERT INTO Information(name, value) VALUES ('DefaultFund', 'cash')",
            "INSERT INTO Funds(name, value) VALUES ('Cash', 100.5), ('Bank', 1200), ('Savings', 50.25)",
            "INSERT INTO Credits(name, value, contact) VALUES ('Anna', 30, 7), ('Bruno', 12.5, 0)",
            "INSERT INTO Debts(name, value, contact) VALUES ('Carla', 40, 0), ('Dario', 5, 0)"};

    @Test
    public void fundsShowNamesAmountsAndTotal() throws Exception {
        TestDocument.make(DOCUMENT);
        MainActivity activity = TestDocument.start(0).get();
        String texts = TestDocument.texts(activity.findViewById(R.id.container));
        assertTrue(texts, texts.contains("Cash\n$ 100.50"));
        assertTrue(texts, texts.contains("Bank\n$ 1200.00"));
        assertTrue(texts, texts.contains("Savings\n$ 50.25"));
        assertTrue(texts, texts.contains("Total\n$ 1350.75"));
    }

    @Test
    public void fundRowEnablesRemoveAndEditExceptOnTheDefaultFund() throws Exception {
        TestDocument.make(DOCUMENT);
        MainActivity activity = TestDocument.start(0).get();
        ListView list = activity.findViewById(R.id.FundView);
        ImageButton remove = activity.findViewById(R.id.removeFund);
        ImageButton edit = activity.findViewById(R.id.editFund);
        assertFalse(remove.isEnabled());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(remove.isEnabled() && edit.isEnabled());
        // the default fund is matched ignoring case
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(remove.isEnabled() || edit.isEnabled());
    }

    @Test
    public void creditsShowRowsWithPlaceholderAndTotal() throws Exception {
        TestDocument.make(DOCUMENT);
        MainActivity activity = TestDocument.start(R.id.nav_credits).get();
        RecyclerView rows = activity.findViewById(R.id.cv);
        assertEquals(2, rows.getChildCount());
        String texts = TestDocument.texts(activity.findViewById(R.id.container));
        assertTrue(texts, texts.contains("Total\n$ 42.50"));
        assertTrue(texts, texts.contains("Anna\n$ 30.00\nBruno\n$ 12.50"));
        // the contact has no photo that can be read
        ImageView image = rows.getChildAt(0).findViewById(R.id.creddeb_image);
        assertEquals(R.drawable.contact_placeholder, org.robolectric.Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void debtsShowRowsAndTotal() throws Exception {
        TestDocument.make(DOCUMENT);
        MainActivity activity = TestDocument.start(R.id.nav_debts).get();
        String texts = TestDocument.texts(activity.findViewById(R.id.container));
        assertTrue(texts, texts.contains("Total\n$ 45.00"));
        assertTrue(texts, texts.contains("Carla\n$ 40.00\nDario\n$ 5.00"));
    }

    @Test
    public void missingDocumentStartsOnEmptyLists() {
        MainActivity activity = TestDocument.start(R.id.nav_credits).get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.cv)).getChildCount());
        assertTrue(activity.getDatabasePath(omb31core.FILE_NAME).isFile());
    }
}
