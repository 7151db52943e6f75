/*
 * Hosts the money document and shows one screen at a time in R.id.container. onCreate opens
 * omb31core, and the click handlers edit it by the position that the shown fragment holds as
 * selected. After each edit, refresh detaches and reattaches that fragment, so it redraws from the
 * reloaded lists. The shown fragment is looked up on every call, so each handler casts it to the
 * screen type it expects. onDestroy closes the database that the document opened, and exportXml
 * writes the lists and the rendered charts to the external files folder.
 */
package com.privitor.openmoneybox;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The start: opens the document and shows one screen at a time, chosen with the options menu.
 */
public class MainActivity extends AppCompatActivity implements FundsFragment.OnFragmentInteractionListener,
        CreditsFragment.OnFragmentInteractionListener, DebtsFragment.OnFragmentInteractionListener,
        ChartFragment.OnFragmentInteractionListener {

    /**
     * Opened in onCreate. Every edit reloads its lists, so a position taken before an edit may
     * name a different item after it.
     */
    public omb31core document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The charts draw their lines and labels light on this setting, so the screen turns dark.
        if (unnamed.PreferenceHelper.getPreferences(this).getBoolean("GDarkTheme", false)) setTheme(R.style.AppTheme_Dark);
        // The theme is set before super.onCreate and setContentView, so the views inflated below
        // take its colors.
        super.onCreate(savedInstanceState);
        // Opening the document reads every table into its lists at once (see load), so screens
        // read it without further queries.
        document = new omb31core(this);
        setContentView(R.layout.activity_main);
        // After a restart the fragment manager puts the shown screen back itself.
        if (savedInstanceState == null) showFragment(R.id.nav_funds);
    }

    @Override
    protected void onDestroy() {
        try {
            // The SupportSQLiteDatabase close may declare IOException. It is ignored because each
            // edit was already written to the file when it was made.
            document.db.close();
        } catch (IOException ignored) {
            // nothing is left to write
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is treated as a screen id, and showFragment shows the funds for any id
        // it does not know.
        showFragment(item.getItemId());
        return true;
    }

    /**
     * The fragment now in the container, or null before the first showFragment has run.
     */
    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Builds the shown screen again from the document. */
    private void refresh() {
        Fragment fragment = shownFragment();
        // Detaching destroys the fragment's view and attaching builds it again, so onCreateView
        // reads the reloaded document. commitNow finishes each step before the next one starts.
        getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** Shows the screen of a menu item id; any other id shows the funds. */
    public void showFragment(int id) {
        Fragment fragment;
        if (id == R.id.nav_credits) fragment = new CreditsFragment();
        else if (id == R.id.nav_debts) fragment = new DebtsFragment();
        else if (id == R.id.nav_charts) fragment = new unnamed.ChartFragment();
        else fragment = new FundsFragment();
        // replace removes the previous screen, and commitNow makes the new one current before
        // returning, so shownFragment finds it right away.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    public void removeFundClick(View view) {
        // Deletes by the funds screen's selected position. The document reloads before refresh
        // redraws.
        document.removeFund(((FundsFragment) shownFragment()).fund_pos);
        refresh();
    }

    /**
     * Asks for the selected fund's name and value; OK saves both, unless the name is empty or the
     * amount is not a number.
     */
    public void editFundClick(View view) {
        // The position is taken when the dialog opens and used unchanged when OK is pressed.
        int index = ((FundsFragment) shownFragment()).fund_pos;
        View form = getLayoutInflater().inflate(R.layout.dialog_fund, null);
        EditText name = form.findViewById(R.id.fund_name);
        EditText value = form.findViewById(R.id.fund_value);
        name.setText(document.funds.get(index).name);
        // The value is shown without grouping separators so that NumberFormat below can parse it
        // back. For example, 1234.5 shows as 1234.50 in an English locale.
        value.setText(omb_library.FormDigits(document.funds.get(index).value, false));
        new AlertDialog.Builder(this).setTitle(R.string.edit).setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String newName = name.getText().toString().trim();
                    // Returning here still closes the dialog, so nothing is saved and the typed
                    // text is lost.
                    if (newName.isEmpty()) {
                        Toast.makeText(this, R.string.fund_name_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // NumberFormat.parse reads the default locale's digits and stops at the
                        // first character it can't use, so "12.5abc" saves 12.5 in an English
                        // locale. Only text that doesn't begin with a number throws
                        // ParseException.
                        document.setFund(index, newName, NumberFormat.getInstance().parse(value.getText().toString()).doubleValue());
                        refresh();
                    } catch (ParseException e) {
                        Toast.makeText(this, R.string.fund_value_invalid, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** A credit or debt row's click: selects it in the shown screen and enables its two buttons. */
    public void creddebClick(int position) {
        Fragment fragment = shownFragment();
        // Only the credits and debts screens take the position; a click on any other screen
        // changes nothing.
        if (fragment instanceof CreditsFragment) {
            CreditsFragment credits = (CreditsFragment) fragment;
            credits.credit_pos = position;
            credits.btn_removeCredit.setEnabled(true);
            credits.btn_condoneCredit.setEnabled(true);
        } else if (fragment instanceof DebtsFragment) {
            DebtsFragment debts = (DebtsFragment) fragment;
            debts.debt_pos = position;
            debts.btn_removeDebt.setEnabled(true);
            debts.btn_condoneDebt.setEnabled(true);
        }
    }

    /** The selected credit is paid back into the default fund. */
    public void removeCreditClick(View view) {
        document.removeCredit(((CreditsFragment) shownFragment()).credit_pos, true);
        refresh();
    }

    /**
     * Condoning deletes the credit and leaves every fund as it is.
     */
    public void condoneCreditClick(View view) {
        document.removeCredit(((CreditsFragment) shownFragment()).credit_pos, false);
        refresh();
    }

    /** The selected debt is paid from the default fund. */
    public void removeDebtClick(View view) {
        document.removeDebt(((DebtsFragment) shownFragment()).debt_pos, true);
        refresh();
    }

    /**
     * Condoning deletes the debt and leaves every fund as it is.
     */
    public void condoneDebtClick(View view) {
        document.removeDebt(((DebtsFragment) shownFragment()).debt_pos, false);
        refresh();
    }

    /**
     * The chart screen's XML export: the funds, credits, debts and records as openmoneybox.xml in
     * the app's external files folder, and beside it the two charts as PNGs.
     */
    public void exportXml() {
        File folder = getExternalFilesDir(null);
        File file = new File(folder, "openmoneybox.xml");
        // The writer stays open until both PNGs are written. An IOException from the XML or from a
        // PNG leads to the failure toast.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out);
            // Passing true writes standalone="yes" into the XML declaration.
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "openmoneybox");
            // Funds, credits and debts each become an empty element with name and value
            // attributes, in the lists' id order.
            for (omb31core.Fund fund : document.funds) writeItem(xml, "fund", fund.name, fund.value);
            for (omb31core.CreditDebt credit : document.credits) writeItem(xml, "credit", credit.name, credit.value);
            for (omb31core.CreditDebt debt : document.debts) writeItem(xml, "debt", debt.name, debt.value);
            // Locale.US keeps the date digits ASCII and in year-month-day order whatever the
            // device locale is.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (omb31core.BalanceRecord record : document.records) {
                // Each record becomes one element: balance is written as its stored text, and
                // included as true or false.
                xml.startTag(null, "record").attribute(null, "date", day.format(record.date.getTime()))
                        .attribute(null, "balance", record.balance)
                        .attribute(null, "included", String.valueOf(record.included)).endTag(null, "record");
            }
            xml.endTag(null, "openmoneybox");
            xml.endDocument();
            Bitmap[] charts = unnamed.ChartFragment.renderCharts(this);
            writePng(charts[0], new File(folder, "fund_chart.png"));
            writePng(charts[1], new File(folder, "trend_chart.png"));
            Toast.makeText(this, getString(R.string.xml_exported, file.getPath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.xml_export_failed, e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }

    private static void writeItem(XmlSerializer xml, String tag, String name, double value) throws IOException {
        // String.valueOf writes the double in Java's own form, with a dot and no grouping,
        // whatever the locale. For example, 1234.5 becomes "1234.5" and ten million becomes
        // "1.0E7".
        xml.startTag(null, tag).attribute(null, "name", name).attribute(null, "value", String.valueOf(value)).endTag(null, tag);
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Bitmap.compress ignores the quality of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
