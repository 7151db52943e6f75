/*
 * Stores the hide-grouped-funds switch in the shared preferences and redraws the fragment's
 * charts.
 */
package unnamed;

import android.view.View;

/**
 * Type 0 is the chart's hide-grouped-funds switch: it stores the switch's state as
 * GHideGroupedFunds and draws the charts again.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final ChartFragment fragment;
    public final byte type;

    public FragmentClickListener(ChartFragment fragment, byte type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // anything that refreshCharts reads from them already sees the new value.
        PreferenceHelper.getPreferences(fragment.activity).edit()
                .putBoolean("GHideGroupedFunds", fragment.hideFundsSwitch.isChecked()).apply();
        fragment.refreshCharts();
    }
}
