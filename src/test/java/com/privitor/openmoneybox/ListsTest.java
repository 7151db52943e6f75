/*
 * Checks what the three list screens show for a fixed document, and how selecting a fund row sets
 * the action buttons. DOCUMENT is the fixture shared with the other test classes: three funds with
 * Cash as the default, two credits and two debts. Contact photos come through Contacts, a test
 * content provider that only the photo test registers. Elsewhere the placeholder image is
 * expected. The last test starts with no document file at all.
 */
package com.privitor.openmoneybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Totals: funds 100.5 + 1200 + 50.25 = 1350.75, credits 30 + 12.5 = 42.5, debts 40 + 5 = 45.
     * The default fund is stored as lower-case 'cash' while the fund is named Cash. Anna's contact
     * is 7, the one Contacts answers with a photo; the others have 0.
     */
    static final String[] DOCUMENT = {
            "INSERT INTO Information(name, value) VALUES ('DefaultFund', 'cash')",
            "INSERT INTO Funds(name, value) VALUES ('Cash', 100.5), ('Bank', 1200), ('Savings', 50.25)",
            "INSERT INTO Credits(name, value, contact) VALUES ('Anna', 30, 7), ('Bruno', 12.5, 0)",
            "INSERT INTO Debts(name, value, contact) VALUES ('Carla', 40, 0), ('Dario', 5, 0)"};

    @Test
    public void fundsShowNamesAmountsAndTotal() throws Exception {
        TestDocument.make(DOCUMENT);
        MainActivity activity = TestDocument.start(0).get();
        String texts = TestDocument.texts(activity);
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
        // Nothing is selected at start, so remove is disabled.
        assertFalse(remove.isEnabled());
        // Row 1 is Bank, not the default fund.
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
        String texts = TestDocument.texts(activity);
        assertTrue(texts, texts.contains("Total\n$ 42.50"));
        // Each row shows its name and then its amount, in the order the rows were inserted.
        assertTrue(texts, texts.contains("Anna\n$ 30.00\nBruno\n$ 12.50"));
        // the contact has no photo that can be read
        ImageView image = rows.getChildAt(0).findViewById(R.id.creddeb_image);
        // getCreatedFromResId tells which resource the drawable was loaded from.
        assertEquals(R.drawable.contact_placeholder, org.robolectric.Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** The phone's contacts, which the host provides: contact 7 has a photo, the others none. */
    public static class Contacts extends ContentProvider {
        /**
         * The photo URI string returned in contact 7's row; the test sets it before registering
         * the provider.
         */
        static String photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds one value, so the caller must ask for exactly one column, because
            // MatrixCursor.addRow throws when the array length differs from the column count. Any
            // other id gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            // parseId takes the id from the URI's last path segment, so the app's query URI must
            // end in the contact id.
            if (ContentUris.parseId(uri) == 7) cursor.addRow(new Object[]{photo});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void creditRowShowsTheContactsPhoto() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 2x2 all-red ARGB bitmap saved as PNG; the quality of 100 has no effect, since PNG
            // is lossless.
            Bitmap.createBitmap(new int[]{Color.RED, Color.RED, Color.RED, Color.RED}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file URI string, which the app must open to read the photo.
        Contacts.photo = Uri.fromFile(png).toString();
        // Registers Contacts under the contacts authority, so the app's queries on contact URIs
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TestDocument.make(DOCUMENT);
        RecyclerView rows = TestDocument.start(R.id.nav_credits).get().findViewById(R.id.cv);
        ImageView anna = rows.getChildAt(0).findViewById(R.id.creddeb_image);
        // Pixel (1, 1) lies inside the 2x2 picture, and it is red only if the PNG was decoded
        // rather than the placeholder shown.
        assertEquals(Color.RED, ((BitmapDrawable) anna.getDrawable()).getBitmap().getPixel(1, 1));
        ImageView bruno = rows.getChildAt(1).findViewById(R.id.creddeb_image);
        assertEquals(R.drawable.contact_placeholder, org.robolectric.Shadows.shadowOf(bruno.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void debtsShowRowsAndTotal() throws Exception {
        TestDocument.make(DOCUMENT);
        MainActivity activity = TestDocument.start(R.id.nav_debts).get();
        String texts = TestDocument.texts(activity);
        assertTrue(texts, texts.contains("Total\n$ 45.00"));
        assertTrue(texts, texts.contains("Carla\n$ 40.00\nDario\n$ 5.00"));
    }

    @Test
    public void missingDocumentStartsOnEmptyLists() {
        // With no make call there is no document file; the app creates one and the credits list
        // stays empty.
        MainActivity activity = TestDocument.start(R.id.nav_credits).get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.cv)).getChildCount());
        assertTrue(activity.getDatabasePath(omb31core.FILE_NAME).isFile());
    }
}
