/*
 * Checks the chart screen against small documents: the fund pie's slices and percentages, which
 * slice is highlighted, the trend line and its month-end point, the dark theme, and the grouped
 * and shared funds settings. Each test stores its settings before the activity starts on
 * nav_charts, because the screen reads them when it is built.
 */
package com.privitor.openmoneybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.util.TypedValue;

import androidx.appcompat.widget.SwitchCompat;

import info.appdev.charting.charts.LineChart;
import info.appdev.charting.charts.PieChart;
import info.appdev.charting.data.EntryFloat;
import info.appdev.charting.data.PieEntryFloat;
import info.appdev.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    /**
     * Reserve has owner -1, and Savings and Holiday both name id 1 as owner, so they group under
     * Reserve. The grouping applies only in tests that turn on GGroupFunds.
     */
    private static final String GROUPS =
            "INSERT INTO FundGroups(id, name, owner) VALUES (1, 'Reserve', -1), (2, 'Savings', 1), (3, 'Holiday', 1)";

    /**
     * Builds a document from the statements with TestDocument.make, then starts MainActivity on
     * the chart screen.
     */
    private static MainActivity charts(String... document) throws Exception {
        TestDocument.make(document);
        return TestDocument.start(R.id.nav_charts).get();
    }

    private static PieChart pie(MainActivity activity) {
        return activity.findViewById(R.id.fund_graph);
    }

    private static List<String> slices(MainActivity activity) {
        List<String> labels = new ArrayList<>();
        for (PieEntryFloat entry : pie(activity).getData().getDataSet().getEntries()) labels.add(entry.getLabel());
        return labels;
    }

    private static void turnOn(String setting) {
        // commit writes synchronously, so an activity started afterwards reads the setting.
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(setting, true).commit();
    }

    @Test
    public void chartScreenShowsFundsAndTheTrendToTheMonthsEnd() throws Exception {
        MainActivity activity = charts(
                "INSERT INTO Information(name, value) VALUES ('DefaultFund', 'Bank'), ('Month', '1')",
                "INSERT INTO Funds(name, value) VALUES ('Cash', 250), ('Bank', 750)",
                "INSERT INTO Records(date, balance, included) VALUES (1000000, '800.50', 1), (2000000, '900', 1), (1500000, '5', 0)");
        // 250 and 750 out of 1000 give 25.0% and 75.0%. Bank, the second slice, is highlighted
        // because it is the default fund.
        assertEquals(List.of("Cash 25.0%", "Bank 75.0%"), slices(activity));
        assertEquals(1, pie(activity).getHighlightedIndex());

        // drawn again on a 31st: the last segment still ends on February's last day
        activity.document.date.set(activity.document.date.get(Calendar.YEAR), Calendar.JANUARY, 31);
        shadowOf(activity).clickMenuItem(R.id.nav_charts);
        List<ILineDataSet> lines = ((LineChart) activity.findViewById(R.id.trend_graph)).getData().getDataSets();
        List<EntryFloat> trend = lines.get(0).getEntries();
        // Only the two included records make up the trend, and the record at 1500000 with included
        // 0 is left out. The first point is the text "800.50" parsed.
        assertEquals(2, trend.size());
        assertEquals(800.5f, trend.get(0).getY(), 0.001f);
        EntryFloat monthEnd = lines.get(1).getEntries().get(1);
        // The month-end point on the second line is the funds' total, 250 + 750.
        assertEquals(1000f, monthEnd.getY(), 0.001f);
        GregorianCalendar february = new GregorianCalendar();
        february.set(Calendar.DAY_OF_MONTH, 1);
        february.set(Calendar.MONTH, Calendar.FEBRUARY);
        february.set(Calendar.DAY_OF_MONTH, february.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The 300000 ms tolerance covers float rounding of the x value, whose step near these
        // millisecond counts is over two minutes.
        assertEquals(february.getTimeInMillis(), monthEnd.getX(), 300000f);
    }

    @Test
    public void darkThemeSettingDarkensTheScreenUnderTheLightLabels() throws Exception {
        turnOn("GDarkTheme");
        MainActivity activity = charts("INSERT INTO Funds(name, value) VALUES ('Cash', 600)");
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // A luminance under 0.2 means the theme's background is dark, and the legend text on it is
        // white.
        assertTrue(Color.luminance(background.data) < 0.2f);
        assertEquals(Color.WHITE, pie(activity).getLegend().getTextColor());
    }

    @Test
    public void fundsOfOnePercentOrLessGoToOthersWhichIsHighlightedForTheDefaultFund() throws Exception {
        MainActivity activity = charts(
                "INSERT INTO Information(name, value) VALUES ('DefaultFund', 'cash')",
                "INSERT INTO Funds(name, value) VALUES ('Cash', 5), ('Bank', 900), ('Savings', 85), ('Coins', 10)");
        // The total is 1000. Cash at 5 is 0.5% and Coins at 10 is 1.0%, both at most 1%, so they
        // join Others at 1.5%, which comes last.
        assertEquals(List.of("Bank 90.0%", "Savings 8.5%", "Others 1.5%"), slices(activity));
        // The default fund "cash" matches Cash regardless of case. Cash is in Others, so Others at
        // index 2 is highlighted.
        assertEquals(2, pie(activity).getHighlightedIndex());
    }

    @Test
    public void sharedFundsAreMarkedAndCountInTheTotal() throws Exception {
        MainActivity activity = charts(
                "INSERT INTO Funds(name, value) VALUES ('Cash', 600)",
                "INSERT INTO SharedFunds(name, value) VALUES ('Family', 400), ('Club', 5)");
        // The total is 1005. Family is 400/1005 = 39.8%, marked (*) and listed first. Cash is
        // 600/1005 = 59.7%, and Club at 0.5% goes to Others.
        assertEquals(List.of("Family (*) 39.8%", "Cash 59.7%", "Others 0.5%"), slices(activity));
    }

    @Test
    public void groupedFundsAreSummedThenHiddenWithTheSwitch() throws Exception {
        turnOn("GGroupFunds");
        MainActivity activity = charts(
                "INSERT INTO Funds(name, value) VALUES ('Savings', 300), ('Holiday', 200), ('Cash', 500)", GROUPS);
        // Savings 300 and Holiday 200 sum to 500 under Reserve. With Cash at 500 each slice takes
        // 50.0%, and the group slice comes after the funds.
        assertEquals(List.of("Cash 50.0%", "Reserve - [group] 50.0%"), slices(activity));

        SwitchCompat hide = activity.findViewById(R.id.Tool_HideFundsFromChart);
        assertTrue(hide.isEnabled());
        // The click stores the setting and redraws, and with the group hidden, Cash is the only
        // slice left.
        hide.performClick();
        assertTrue(PreferenceHelper.getPreferences(activity).getBoolean("GHideGroupedFunds", false));
        assertEquals(List.of("Cash 100.0%"), slices(activity));
    }

    @Test
    public void hiddenGroupsMeasureEverySliceAgainstWhatIsLeft() throws Exception {
        turnOn("GGroupFunds");
        turnOn("GHideGroupedFunds");
        // Savings 500 is grouped and hidden, which leaves Family 200, Wallet 100 and Cash 300 out
        // of 600: 33.3%, 16.7% and 50.0%.
        MainActivity activity = charts(
                "INSERT INTO Funds(name, value) VALUES ('Wallet', 100), ('Savings', 500), ('Cash', 300)", GROUPS,
                "INSERT INTO SharedFunds(name, value) VALUES ('Family', 200)");
        // The switch starts checked from the stored setting.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.Tool_HideFundsFromChart)).isChecked());
        // a fund listed before the grouped one is measured against what is left too
        assertEquals(List.of("Family (*) 33.3%", "Wallet 16.7%", "Cash 50.0%"), slices(activity));
    }

    @Test
    public void withoutGroupingTheSwitchIsOffAndDisabled() throws Exception {
        turnOn("GHideGroupedFunds");
        MainActivity activity = charts("INSERT INTO Funds(name, value) VALUES ('Cash', 500), ('Savings', 300)", GROUPS);
        SwitchCompat hide = activity.findViewById(R.id.Tool_HideFundsFromChart);
        // Without GGroupFunds the stored hide setting has no effect: the switch is off and
        // disabled, and Savings gets its own slice, 300 of 800, which is 37.5%.
        assertFalse(hide.isEnabled() || hide.isChecked());
        assertEquals(List.of("Cash 62.5%", "Savings 37.5%"), slices(activity));
    }
}
