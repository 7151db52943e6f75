/*
 * Opens the app's SQLite database, creates any missing table, and mirrors the tables in public
 * lists that the screens read directly. Every edit writes to the database first and then calls
 * load. load clears and refills all the lists, the counts, the default fund, the month and the
 * shared-funds flag, so after a change they match the file. List positions follow id order, so a
 * position stays valid only until the next load. Paying off a credit or debt deletes it and
 * changes the fund in one transaction.
 */
package com.privitor.openmoneybox;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The document: the SQLite file openmoneybox.db in the app's database folder, read into the lists
 * that every screen shows. A missing file is created with empty tables.
 */
public class omb31core {
    public static final String FILE_NAME = "openmoneybox.db";

    /**
     * IF NOT EXISTS lets these statements run on a file that already holds some of the tables
     * without failing.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS Information(id INTEGER PRIMARY KEY, name TEXT, value TEXT)",
            "CREATE TABLE IF NOT EXISTS Funds(id INTEGER PRIMARY KEY, name TEXT, value REAL)",
            "CREATE TABLE IF NOT EXISTS Credits(id INTEGER PRIMARY KEY, name TEXT, value REAL, contact INTEGER)",
            "CREATE TABLE IF NOT EXISTS Debts(id INTEGER PRIMARY KEY, name TEXT, value REAL, contact INTEGER)",
            "CREATE TABLE IF NOT EXISTS Records(id INTEGER PRIMARY KEY, date INTEGER, balance TEXT, included INTEGER)",
            "CREATE TABLE IF NOT EXISTS SharedFunds(id INTEGER PRIMARY KEY, name TEXT, value REAL)",
            "CREATE TABLE IF NOT EXISTS FundGroups(id INTEGER PRIMARY KEY, name TEXT, owner INTEGER)"};

    public static final class Fund {
        public final long id;
        public final String name;
        public final double value;

        Fund(long id, String name, double value) {
            this.id = id;
            this.name = name;
            this.value = value;
        }
    }

    /** A credit or a debt; contactIndex is 0 when no contact is attached. */
    public static final class CreditDebt {
        public final long id;
        public final String name;
        public final double value;
        public final long contactIndex;

        CreditDebt(long id, String name, double value, long contactIndex) {
            this.id = id;
            this.name = name;
            this.value = value;
            this.contactIndex = contactIndex;
        }
    }

    /** A line of the balance trend; balance is kept as text, as the charts parse it. */
    public static final class BalanceRecord {
        public final GregorianCalendar date;
        public final String balance;
        public final boolean included;

        BalanceRecord(GregorianCalendar date, String balance, boolean included) {
            this.date = date;
            this.balance = balance;
            this.included = included;
        }
    }

    /**
     * Values read from the Information table; every load overwrites both.
     */
    public static final class State {
        /** The default fund's name; empty when the document names none. */
        public String selectedFund = "";
        /** The document's month, 0-11. */
        public int month;
    }

    private final Context context;
    public final SupportSQLiteDatabase db;
    /** Today. */
    public final GregorianCalendar date = new GregorianCalendar();
    public final State state = new State();
    public final List<Fund> funds = new ArrayList<>();
    public final List<CreditDebt> credits = new ArrayList<>();
    public final List<CreditDebt> debts = new ArrayList<>();
    public final List<BalanceRecord> records = new ArrayList<>();
    /**
     * After each load these equal the sizes of the four lists.
     */
    public int fundCount, creditCount, debtCount, recordCount;
    public boolean hasSharedFunds;

    public omb31core(Context context) {
        this.context = context;
        // Version 1: a file whose user_version is 0, a new one included, goes through onCreate,
        // and the helper then stores version 1 so onCreate doesn't run again.
        SupportSQLiteOpenHelper.Callback callback = new SupportSQLiteOpenHelper.Callback(1) {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // A file made elsewhere (user_version 0) may already hold some of the tables.
                for (String sql : SCHEMA) db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // getWritableDatabase opens or creates the file now, so the constructor fails at once if
        // the file can't be opened, and load can query right after.
        db = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(FILE_NAME).callback(callback).build()).getWritableDatabase();
        load();
    }

    /** Reads the whole document again from the database. */
    public void load() {
        funds.clear();
        // ORDER BY id fixes the order that list positions follow, and every position passed to the
        // edit methods refers to that order.
        try (Cursor c = db.query("SELECT id, name, value FROM Funds ORDER BY id")) {
            while (c.moveToNext()) funds.add(new Fund(c.getLong(0), c.getString(1), c.getDouble(2)));
        }
        fundCount = funds.size();
        creditCount = loadCreditsDebts("Credits", credits);
        debtCount = loadCreditsDebts("Debts", debts);
        records.clear();
        // Records are sorted by their stored millisecond date, not by insertion order. Dates
        // 1000000, 2000000 and 1500000 load as 1000000, 1500000, 2000000.
        try (Cursor c = db.query("SELECT date, balance, included FROM Records ORDER BY date")) {
            while (c.moveToNext()) {
                GregorianCalendar day = new GregorianCalendar();
                day.setTimeInMillis(c.getLong(0));
                // Any nonzero included value counts as true.
                records.add(new BalanceRecord(day, c.getString(1), c.getInt(2) != 0));
            }
        }
        recordCount = records.size();
        state.selectedFund = information("DefaultFund", "");
        // Without a Month row, this falls back to today's month, 0-11. A stored Month that isn't
        // an integer makes parseInt throw NumberFormatException.
        state.month = Integer.parseInt(information("Month", String.valueOf(date.get(Calendar.MONTH))));
        // Only the row count is needed, and try-with-resources closes the cursor right after.
        try (Cursor c = getSharedFunds()) {
            hasSharedFunds = c.getCount() > 0;
        }
    }

    private int loadCreditsDebts(String table, List<CreditDebt> list) {
        list.clear();
        // The table name is joined into the SQL text, so only the two fixed names that load passes
        // may reach here.
        try (Cursor c = db.query("SELECT id, name, value, contact FROM " + table + " ORDER BY id")) {
            while (c.moveToNext()) list.add(new CreditDebt(c.getLong(0), c.getString(1), c.getDouble(2), c.getLong(3)));
        }
        return list.size();
    }

    private String information(String name, String missing) {
        try (Cursor c = db.query("SELECT value FROM Information WHERE name = ?", new Object[]{name})) {
            // A missing row and a null value both return the fallback. If the name appears more
            // than once, the first row returned wins.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : missing;
        }
    }

    /** Deletes the fund at index. */
    public void removeFund(int index) {
        // Deletes by the fund's id, not its position, then reloads, so every later fund moves up
        // one position.
        db.delete("Funds", "id = ?", new Object[]{funds.get(index).id});
        load();
    }

    /** Gives the fund at index a new name and value. */
    public void setFund(int index, String name, double value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_NONE adds no conflict clause, and only the row with this fund's id changes.
        db.update("Funds", SQLiteDatabase.CONFLICT_NONE, values, "id = ?", new Object[]{funds.get(index).id});
        load();
    }

    /** Deletes the credit at index; paid back, its value goes into the default fund. */
    public void removeCredit(int index, boolean paid) {
        // paid becomes sign 1, so the credit's value is added to the default fund.
        removeCreditDebt("Credits", credits.get(index), paid ? 1 : 0);
    }

    /** Deletes the debt at index; paid, its value is taken from the default fund. */
    public void removeDebt(int index, boolean paid) {
        // paid becomes sign -1, so the debt's value is subtracted from the default fund.
        removeCreditDebt("Debts", debts.get(index), paid ? -1 : 0);
    }

    /**
     * sign is 1, -1 or 0. The delete and the fund update commit together or not at all.
     */
    private void removeCreditDebt(String table, CreditDebt item, int sign) {
        db.beginTransaction();
        try {
            db.delete(table, "id = ?", new Object[]{item.id});
            if (sign != 0) {
                // Matches the default fund's name ignoring case, so "cash" reaches "Cash", and
                // every fund with that name changes. If the name is empty or matches no fund, no
                // fund changes but the item is still deleted. For example, paying a debt of 50
                // leaves a default fund of 750 at 700.
                db.execSQL("UPDATE Funds SET value = value + ? WHERE name = ? COLLATE NOCASE",
                        new Object[]{sign * item.value, state.selectedFund});
            }
            db.setTransactionSuccessful();
        } finally {
            // If setTransactionSuccessful was not reached because of an exception, endTransaction
            // rolls the delete back as well.
            db.endTransaction();
        }
        // The reload runs after the transaction has ended, so the lists show only the committed
        // state.
        load();
    }

    /** The total of the funds (1), the credits (2) or the debts (3). */
    public double getTotal(int type) {
        double total = 0;
        if (type == 1) {
            for (Fund fund : funds) total += fund.value;
        } else {
            // Any type other than 1 or 2 totals the debts.
            for (CreditDebt item : type == 2 ? credits : debts) total += item.value;
        }
        return total;
    }

    /** The funds shared with others: column 1 the name, column 2 the value. */
    public Cursor getSharedFunds() {
        // The caller owns the returned cursor and must close it, as load does.
        return db.query("SELECT id, name, value FROM SharedFunds ORDER BY id");
    }

    /** The URI of the contact's photo, or null when it has none or the contacts can't be read. */
    public String getContactImage(long contactId) {
        // Reading contacts needs the READ_CONTACTS permission. Without it the provider throws the
        // SecurityException caught below.
        try (Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                new String[]{ContactsContract.Contacts.PHOTO_URI}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
