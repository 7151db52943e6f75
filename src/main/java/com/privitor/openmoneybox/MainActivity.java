package com.privitor.openmoneybox;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * The start: opens the document and shows one screen at a time, chosen with the options menu.
 */
public class MainActivity extends AppCompatActivity implements FundsFragment.OnFragmentInteractionListener,
        CreditsFragment.OnFragmentInteractionListener, DebtsFragment.OnFragmentInteractionListener,
        ChartFragment.OnFragmentInteractionListener {

    public omb31core document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        document = new omb31core(this);
        setContentView(R.layout.activity_main);
        // After a restart the fragment manager puts the shown screen back itself.
        if (savedInstanceState == null) showFragment(R.id.nav_funds);
    }

    @Override
    protected void onDestroy() {
        try {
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
        showFragment(item.getItemId());
        return true;
    }

    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Builds the shown screen again from the document. */
    private void refresh() {
        Fragment fragment = shownFragment();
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
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    public void removeFundClick(View view) {
        document.removeFund(((FundsFragment) shownFragment()).fund_pos);
        refresh();
    }

    /** Asks for the selected fund's name and value; OK saves both, unless the name is empty. */
    public void editFundClick(View view) {
        int index = ((FundsFragment) shownFragment()).fund_pos;
        View form = getLayoutInflater().inflate(R.layout.dialog_fund, null);
        EditText name = form.findViewById(R.id.fund_name);
        EditText value = form.findViewById(R.id.fund_value);
        name.setText(document.funds.get(index).name);
        value.setText(omb_library.FormDigits(document.funds.get(index).value, false));
        new AlertDialog.Builder(this).setTitle(R.string.edit).setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String newName = name.getText().toString().trim();
                    if (newName.isEmpty()) {
                        Toast.makeText(this, R.string.fund_name_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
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

    public void condoneCreditClick(View view) {
        document.removeCredit(((CreditsFragment) shownFragment()).credit_pos, false);
        refresh();
    }

    /** The selected debt is paid from the default fund. */
    public void removeDebtClick(View view) {
        document.removeDebt(((DebtsFragment) shownFragment()).debt_pos, true);
        refresh();
    }

    public void condoneDebtClick(View view) {
        document.removeDebt(((DebtsFragment) shownFragment()).debt_pos, false);
        refresh();
    }

    /** The chart screen's XML export. */
    public void exportXml() {
    }
}
