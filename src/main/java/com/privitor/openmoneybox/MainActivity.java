package com.privitor.openmoneybox;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.IOException;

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

    /** The chart screen's XML export. */
    public void exportXml() {
    }
}
