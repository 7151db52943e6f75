/*
 * Builds two charts from the open document with the charting library. The pie shows fund values,
 * and funds under 1% of the total are merged into one "others" slice. When fund grouping is on,
 * grouped funds are either summed into group slices or left out. The line shows record balances
 * over time, plus a closing segment to the month's last day at the current total. drawCharts does
 * all the work on the charts it is given: refreshCharts passes it the on-screen charts, and
 * renderCharts passes it fresh off-screen charts and returns them as bitmaps.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.SwitchCompat;

import com.privitor.openmoneybox.DateAxisValueFormatter;
import com.privitor.openmoneybox.MainActivity;
import com.privitor.openmoneybox.R;

import info.appdev.charting.charts.LineChart;
import info.appdev.charting.charts.PieChart;
import info.appdev.charting.components.XAxis;
import info.appdev.charting.components.YAxis;
import info.appdev.charting.data.EntryFloat;
import info.appdev.charting.data.LineData;
import info.appdev.charting.data.LineDataSet;
import info.appdev.charting.data.PieData;
import info.appdev.charting.data.PieDataSet;
import info.appdev.charting.data.PieEntryFloat;
import info.appdev.charting.highlight.Highlight;
import info.appdev.charting.interfaces.datasets.ILineDataSet;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Fragment that shows both charts with an export button and a switch that hides grouped funds from
 * the pie.
 */
public class ChartFragment extends BaseFragment {
    /**
     * Copy of the "GGroupFunds" preference, read in onCreateView; together with the switch it
     * decides whether grouped funds are summed into group slices.
     */
    public boolean groupFunds;
    public MainActivity activity;
    public View rootView;
    public SwitchCompat hideFundsSwitch;

    /**
     * Renders both charts without a screen: the charts are created on the activity, filled by
     * drawCharts, then measured and laid out at the display width and half its height, and drawn
     * onto ARGB bitmaps returned as {pie, line}.
     */
    public static Bitmap[] renderCharts(MainActivity mainActivity) {
        SharedPreferences sharedPreferences = mainActivity.getSharedPreferences(PreferenceHelper.getPreferencesName(mainActivity), Context.MODE_PRIVATE);
        // Grouped funds are summed into group slices unless both grouping and hiding are on; e.g.
        // GGroupFunds true with GHideGroupedFunds true gives false, and any other pair gives true.
        boolean calcGroupFunds = !sharedPreferences.getBoolean("GGroupFunds", false) || !sharedPreferences.getBoolean("GHideGroupedFunds", false);

        PieChart pieChart = new PieChart(mainActivity);
        LineChart lineChart = new LineChart(mainActivity);

        ChartFragment.drawCharts(mainActivity, pieChart, lineChart, calcGroupFunds);

        // Example: a 1080 x 2400 display gives two 1080 x 1200 bitmaps.
        int width = mainActivity.getResources().getDisplayMetrics().widthPixels;
        int height = mainActivity.getResources().getDisplayMetrics().heightPixels / 2;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        //-- Chart Fund
        pieChart.measure(widthSpec, heightSpec);
        // A view that is never attached gets its size only from measure and layout, so draw needs
        // both calls first.
        pieChart.layout(0, 0, width, height);
        Bitmap fundChart = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pieChart.draw(new Canvas(fundChart));

        //-- Chart Trend
        lineChart.measure(widthSpec, heightSpec);
        lineChart.layout(0, 0, width, height);
        Bitmap lineChartBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        lineChart.draw(new Canvas(lineChartBitmap));

        return new Bitmap[]{fundChart, lineChartBitmap};
    }

    /**
     * Draw Pie and Line Chart
     *
     * @param fundChart       PieChart to draw fund pieChart
     * @param trendChart      LineChart to draw trendChart
     * @param mainActivity the context
     * @param calcGroupFunds  true to sum grouped funds into their groups, false to leave them out
     */
    public static void drawCharts(MainActivity mainActivity,
                          PieChart fundChart, LineChart trendChart, boolean calcGroupFunds) {

        // Pattern shared by every value formatter below, e.g. "%,.2f €" when the default locale's
        // currency symbol is €.
        String formatPrice = "%,.2f " + Currency.getInstance(Locale.getDefault()).getSymbol();
        SharedPreferences preferences = PreferenceHelper.getPreferences(mainActivity);
        boolean darkTheme = preferences.getBoolean("GDarkTheme", false);

        //------------ CIRCLE
        boolean hideOthers = false;
        // Index into fundEntries of the slice to highlight; it stays -1 when the selected fund
        // gets no slice of its own and is not merged into others.
        int curSel = -1;
        double firstBalance = 0;

        ArrayList<PieEntryFloat> fundEntries = new ArrayList<>();

        // Document total of funds; shared funds are added to it later, and it is the end value of
        // the last trend segment.
        double totalFunds = mainActivity.document.getTotal(1);

        double dOtherGraph;

        double dTempOthers = 0;
        int chartSel = 0;
        // Sum of column 2 of the shared-fund cursor, added to both totalFunds and graphTotal.
        double totalNotInFundList = 0;

        if (mainActivity.document.hasSharedFunds) {

            Cursor cursor = mainActivity.document.getSharedFunds();
            // The first pass only sums, so the second pass can measure each shared fund against
            // the full total.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                totalNotInFundList += cursor.getDouble(2);
            }
            totalFunds += totalNotInFundList;

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                double fundValue = cursor.getDouble(2);
                dOtherGraph = (fundValue / totalFunds) * 100;
                // A slice must exceed 1% of the total; e.g. 8 of 1000 is 0.8% and goes to others,
                // while 50 of 1000 becomes "Name (*) 5.0%".
                if (dOtherGraph > 1.0) {
                    String fundGraphLabel = cursor.getString(1) + " (*)" + String.format(Locale.US, " %.1f", dOtherGraph) + "%";
                    fundEntries.add(new PieEntryFloat((float) fundValue, fundGraphLabel));
                    // chartSel counts the entries added so far, so it always equals the index the
                    // next slice will get.
                    chartSel += 1;
                } else {
                    dTempOthers += fundValue;
                }
            }
            cursor.close();
        }
        // Total the slice percentages are computed against; grouped funds may be taken out of it
        double graphTotal = mainActivity.document.getTotal(1) + totalNotInFundList;

        // Grouping mode: member funds either go to group slices or leave the base total, and only
        // ungrouped funds get slices of their own.
        if (preferences.getBoolean("GGroupFunds", false)) {
            //-- Otherwise use fund groups
            Cursor groupCursor = mainActivity.document.db.query("select * from FundGroups where owner = '-1';", null);
            int numGroups = groupCursor.getCount();
            double groupTotals[] = new double[numGroups];
            for (int i = 0; i < numGroups; i++) {
                groupTotals[i] = 0;
            }
            ArrayList<String> groupNames = new ArrayList<>();
            for (int i = 0; i < numGroups; i++) {
                groupCursor.moveToPosition(i);
                groupNames.add(groupCursor.getString(1));
            }
            // The other rows are memberships: column 1 is a fund name and column 2 the id of its
            // group.
            Cursor fundsInGroupsCursor = mainActivity.document.db.query("select * from FundGroups where owner > '-1';", null);
            int numFundsInGroups = fundsInGroupsCursor.getCount();
            boolean[] inGroups = new boolean[mainActivity.document.fundCount];
            for (int recFund = 0; recFund < mainActivity.document.fundCount; recFund++) {
                String fundName = mainActivity.document.funds.get(recFund).name;
                boolean foundInGroups = false;
                for (int i = 0; i < numFundsInGroups; i++) {
                    fundsInGroupsCursor.moveToPosition(i);
                    // Names match case-insensitively, and the break below means only the first
                    // matching membership row is used.
                    if (fundName.equalsIgnoreCase(fundsInGroupsCursor.getString(1))) {
                        int curFGID = fundsInGroupsCursor.getInt(2);
                        for (int j = 0; j < numGroups; j++) {
                            groupCursor.moveToPosition(j);
                            // A membership whose group id matches no group row leaves
                            // foundInGroups false, so that fund is charted on its own.
                            if (groupCursor.getInt(0) == curFGID) {
                                foundInGroups = true;
                                if (calcGroupFunds) {
                                    groupTotals[j] += mainActivity.document.funds.get(recFund).value;
                                } else {
                                    // Hidden mode: the grouped fund leaves the base, so the
                                    // remaining percentages are measured without it; e.g. a total
                                    // of 1000 with a grouped fund of 200 gives a base of 800.
                                    graphTotal -= mainActivity.document.funds.get(recFund).value;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                inGroups[recFund] = foundInGroups;
            }
            groupCursor.close();
            fundsInGroupsCursor.close();
            // Every hidden grouped fund is out of graphTotal before any slice is measured.
            for (int recFund = 0; recFund < mainActivity.document.fundCount; recFund++) {
                if (!inGroups[recFund]) {
                    String fundLabel;
                    double fundTotal = mainActivity.document.funds.get(recFund).value;
                    String fundTitle = mainActivity.document.funds.get(recFund).name;
                    dOtherGraph = (fundTotal / graphTotal) * 100;
                    if (dOtherGraph > 1.0) {
                        fundLabel = fundTitle + String.format(Locale.US, " %.1f", dOtherGraph) + "%";
                        fundEntries.add(new PieEntryFloat((float) fundTotal, fundLabel));
                        // The selected fund is found by a case-insensitive name match, and curSel
                        // takes the index this slice gets.
                        if (fundTitle.compareToIgnoreCase(mainActivity.document.state.selectedFund) == 0) {
                            curSel = chartSel;
                        }
                        chartSel += 1;
                    } else {
                        dTempOthers += fundTotal;
                        // The selected fund fell into others, so the others slice will be
                        // highlighted.
                        if (fundTitle.equalsIgnoreCase(mainActivity.document.state.selectedFund)) {
                            hideOthers = true;
                        }
                    }
                }
            }

            double groupTotal;
            if (calcGroupFunds) {
                //-- Now go through the remaining group totals
                for (int i = 0; i < numGroups; i++) {
                    groupTotal = groupTotals[i];
                    // Group shares use the same base, which here still includes every grouped fund
                    // because none were subtracted.
                    dOtherGraph = (groupTotal / graphTotal) * 100;
                    if (dOtherGraph > 1.0) {
                        float fundTotal = (float) groupTotals[i];
                        // The label is the group name, the localized group marker in brackets and
                        // the percentage, e.g. "Home - [marker] 12.5%".
                        String fundLabel = groupNames.get(i) + " - [" + mainActivity.getResources().getString(R.string.fundGroups_group_marker) + "]" + String.format(Locale.US, " %.1f", dOtherGraph) + "%";
                        fundEntries.add(new PieEntryFloat(fundTotal, fundLabel));
                        chartSel += 1;
                    } else {
                        dTempOthers += groupTotal;
                    }
                }
            } else if (mainActivity.document.hasSharedFunds) {
                //-- Recompute the percentages of the (*) entries against the reduced total
                for (int i = 0; i < fundEntries.size(); i++) {
                    // Shared slices were labelled against the full total before grouped funds were
                    // subtracted, so they are relabelled against the smaller graphTotal; e.g. 50
                    // of 1000 was 5.0%, and of 800 it is 6.3%.
                    String mLabel = fundEntries.get(i).getLabel();
                    if (mLabel.contains(" (*)")) {
                        mLabel = mLabel.substring(0, mLabel.indexOf(" (*)"));
                        dOtherGraph = (fundEntries.get(i).getValue() / graphTotal) * 100;
                        fundEntries.get(i).setLabel(mLabel + " (*)" + String.format(Locale.US, " %.1f", dOtherGraph) + "%");
                    }
                }
                // Here the selected fund is matched by exact, case-sensitive name, and hideOthers
                // is reset from its share of the reduced total.
                for (int i = 0; i < mainActivity.document.fundCount; i++) {
                    if (mainActivity.document.funds.get(i).name.compareTo(mainActivity.document.state.selectedFund) == 0) {
                        dOtherGraph = (mainActivity.document.funds.get(i).value / graphTotal) * 100;
                        hideOthers = dOtherGraph < 1.0;
                        break;
                    }
                }
            }
        } else {
            //-- For loop through the funds without using groups
            for (int fundIndex = 0; fundIndex < mainActivity.document.fundCount; fundIndex++) {
                // Without grouping, graphTotal still includes shared funds, so each fund's share
                // is measured against funds plus shared funds.
                dOtherGraph = (mainActivity.document.funds.get(fundIndex).value / graphTotal) * 100;
                if (dOtherGraph > 1.0) {
                    float fundTotal = (float) mainActivity.document.funds.get(fundIndex).value;
                    String fundLabel = mainActivity.document.funds.get(fundIndex).name + String.format(Locale.US, " %.1f", dOtherGraph) + "%";
                    fundEntries.add(new PieEntryFloat(fundTotal, fundLabel));
                    if (mainActivity.document.funds.get(fundIndex).name.compareToIgnoreCase(mainActivity.document.state.selectedFund) == 0)
                        curSel = chartSel;
                    chartSel += 1;
                } else {
                    dTempOthers += mainActivity.document.funds.get(fundIndex).value;
                    if (mainActivity.document.funds.get(fundIndex).name.compareToIgnoreCase(mainActivity.document.state.selectedFund) == 0)
                        hideOthers = true;
                }
            }
        }

        //-- Add the "others" slice for everything below 1%
        if (dTempOthers > 0) {
            // The label gives the others slice's share of graphTotal; the slice is added last, at
            // index chartSel.
            String catFormat = mainActivity.getResources().getString(R.string.fund_others) + String.format(Locale.US, " %.1f", dTempOthers / graphTotal * 100) + "%";
            fundEntries.add(new PieEntryFloat((float) dTempOthers, catFormat));
            // curSel moves to others only when the selected fund was merged into it; otherwise any
            // earlier curSel stays.
            if (hideOthers) {
                curSel = chartSel;
            }
        }

        String mFundChartDescription = mainActivity.getResources().getString(R.string.fund_chart);
        PieDataSet fundGraphDataSet = new PieDataSet(fundEntries, mFundChartDescription);

        // Each PriceFormatter gets the same pattern with its own mode byte: 0 here, and 1 to 3 for
        // the line chart.
        fundGraphDataSet.setValueFormatter(new PriceFormatter(formatPrice, (byte) 0));
        fundGraphDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        fundGraphDataSet.setValueLinePart1OffsetPercentage(100);
        fundGraphDataSet.setValueLinePart1Length(0.80f);
        fundGraphDataSet.setValueLinePart2Length(0.80f);

        String sColor;
        // setColor starts the colour list and addColor appends to it, so the pie gets six colours
        // that repeat when there are more slices.
        for (int i = 1; i < 7; i++) {
            switch (i) {
                case 1:
                    sColor = "#FFFF99";
                    break;
                case 2:
                    sColor = "#3DEB3D";
                    break;
                case 3:
                    sColor = "#FF0000";
                    break;
                case 4:
                    sColor = "#00FF00";
                    break;
                case 5:
                    sColor = "#0000FF";
                    break;
                default:
                    sColor = "#99CCFF";
            }
            if (i == 1) {
                fundGraphDataSet.setColor(Color.parseColor(sColor));
            } else {
                fundGraphDataSet.addColor(Color.parseColor(sColor));
            }
        }

        PieData data = new PieData(fundGraphDataSet);
        fundChart.setData(data);
        fundChart.getDescription().setEnabled(false);

        if (darkTheme) {
            int color = mainActivity.getResources().getColor(R.color.white, mainActivity.getTheme());
            fundGraphDataSet.setValueLineColor(color);
            fundChart.setEntryLabelColor(color);
            fundChart.getLegend().setTextColor(color);
        } else {
            fundChart.setEntryLabelColor(Color.BLACK);
        }
        fundChart.setEntryLabelTextSize(7f);

        // Highlights entry curSel of data set 0; curSel is -1 when no slice was chosen.
        Highlight h = new Highlight(curSel, 0, 0);
        fundChart.highlightValues(new Highlight[]{h});
        fundChart.setDrawHole(false);
        fundChart.invalidate();

        //------------ LINE
        GregorianCalendar firstDateOfLastMonth = (GregorianCalendar) mainActivity.document.date.clone();
        // daysInMonth is the length of this month, for example 29 for February in a leap year.
        // The day goes to the 1st first, so that the 31st does not roll over into the next month.
        firstDateOfLastMonth.set(Calendar.DAY_OF_MONTH, 1);
        // state.month replaces the month of the document date, and the year stays.
        firstDateOfLastMonth.set(Calendar.MONTH, mainActivity.document.state.month);

        int daysInMonth = firstDateOfLastMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With no included records, the last segment starts on the 1st of that month at balance 0.
        Calendar lastRecordDate = firstDateOfLastMonth;

        double lastBalance = 0;

        boolean firstEntryEver = true;

        ArrayList<EntryFloat> valsTrend = new ArrayList<>();

        NumberFormat df = NumberFormat.getInstance(Locale.getDefault());
        // Only records marked included become trend points, in list order; the first of them sets
        // firstBalance for the colour test below.
        for (int rec = 0; rec < mainActivity.document.recordCount; rec++) {
            if (mainActivity.document.records.get(rec).included) {
                // -1.0 is the value kept when the balance text fails to parse.
                lastBalance = -1.0;
                if (firstEntryEver) {
                    String firstText = mainActivity.document.records.get(rec).balance;
                    // Text with a dot is parsed as a plain decimal, and other text with the
                    // default-locale number format, e.g. "1234,50" in an Italian locale gives
                    // 1234.5.
                    if (firstText.contains(".")) {
                        firstBalance = Double.parseDouble(firstText);
                    } else {
                        firstBalance = -1.0;
                        try {
                            Number number = df.parse(firstText);
                            firstBalance = number.doubleValue();
                        } catch (ParseException ignored) {
                        }
                    }
                    firstEntryEver = false;
                }
                lastRecordDate = mainActivity.document.records.get(rec).date;
                String balanceText = mainActivity.document.records.get(rec).balance;
                if (balanceText.contains(".")) {
                    lastBalance = Double.parseDouble(balanceText);
                } else {
                    try {
                        Number number = df.parse(balanceText);
                        lastBalance = number.doubleValue();
                    } catch (ParseException ignored) {
                    }
                }
                // The x value is the record time in epoch milliseconds, stored as a float;
                // DateAxisValueFormatter turns it into axis labels.
                float currentTimeInMilliseconds = lastRecordDate.getTimeInMillis();
                valsTrend.add(new EntryFloat(currentTimeInMilliseconds, (float) lastBalance));
            }
        }

        String chartName = mainActivity.getResources().getString(R.string.trend_chart);
        LineDataSet trendDataSet = new LineDataSet(valsTrend, chartName);
        trendDataSet.setValueFormatter(new PriceFormatter(formatPrice, (byte) 1));
        trendDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        XAxis xAxis = trendChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        if (darkTheme) {
            int color = mainActivity.getResources().getColor(R.color.white, mainActivity.getTheme());
            trendDataSet.setColor(color);
            trendDataSet.setValueTextColor(color);
            xAxis.setTextColor(color);
            trendChart.getAxisLeft().setTextColor(color);
            trendChart.getAxisRight().setTextColor(color);
            trendChart.getLegend().setTextColor(color);
        } else {
            trendDataSet.setColor(Color.BLACK);
        }

        // Collect the data sets to pass to the LineChart
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(trendDataSet);

        // Then line from last balance to the last day of the month
        firstDateOfLastMonth.set(Calendar.DAY_OF_MONTH, daysInMonth); // last day of month
        ArrayList<EntryFloat> valsLast = new ArrayList<>();
        // Second data set: it runs from the last included record's balance to the month's last day
        // at totalFunds, which includes shared funds.
        float currentTimeInMilliseconds = lastRecordDate.getTimeInMillis();
        valsLast.add(new EntryFloat(currentTimeInMilliseconds, (float) lastBalance));
        currentTimeInMilliseconds = firstDateOfLastMonth.getTimeInMillis();
        valsLast.add(new EntryFloat(currentTimeInMilliseconds, (float) totalFunds));
        String chartLastName = mainActivity.getResources().getString(R.string.trend_last);
        LineDataSet lastDataSet = new LineDataSet(valsLast, chartLastName);
        lastDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineDataSets.add(lastDataSet);
        // The colour compares the first included balance with the current total; e.g. a first
        // balance of 1200 gives dark green for a total of 1500, yellow for 1200 and red for 900.
        if (firstBalance == totalFunds) {
            // same balance, so use yellow
            sColor = "#FFFF00";
        } else if (firstBalance < totalFunds) {
            // balance increased, so use dark green
            sColor = "#006400";
        } else {
            sColor = "#FF0000";
        }
        lastDataSet.setColor(Color.parseColor(sColor));

        //-- Create the LineData object with the dataSets
        LineData lineData = new LineData(lineDataSets);

        trendChart.getXAxis().setValueFormatter(new DateAxisValueFormatter());
        // The left and right axis labels use the price pattern with modes 2 and 3.
        trendChart.getAxisLeft().setValueFormatter(new PriceFormatter(formatPrice, (byte) 2));
        trendChart.getAxisRight().setValueFormatter(new PriceFormatter(formatPrice, (byte) 3));
        trendChart.setData(lineData);
        trendChart.getDescription().setEnabled(false);
        trendChart.invalidate();
    }

    /**
     * Refresh the charts
     */
    public final void refreshCharts() {
        // Same rule as renderCharts, but the hide setting comes from the switch's current state
        // instead of the stored preference. This needs onCreateView to have set activity, rootView
        // and hideFundsSwitch.
        drawCharts(activity, rootView.findViewById(R.id.fund_graph), rootView.findViewById(R.id.trend_graph),
                !groupFunds || !hideFundsSwitch.isChecked());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container) {

        activity = (MainActivity) getHostActivity();

        rootView = inflater.inflate(R.layout.fragment_chart, container, false);
        // Without a document the layout is returned bare: no listeners, no charts, and
        // hideFundsSwitch stays unset.
        if (activity.document == null) {
            return rootView;
        }

        ImageButton imgXML = rootView.findViewById(R.id.xml_export);
        imgXML.setOnClickListener(new ActivityClickListener(activity, (byte) 0));

        SharedPreferences preferences = PreferenceHelper.getPreferences(activity);
        groupFunds = preferences.getBoolean("GGroupFunds", false);
        boolean hideFundFromGraph = preferences.getBoolean("GHideGroupedFunds", false);

        hideFundsSwitch = rootView.findViewById(R.id.Tool_HideFundsFromChart);
        // The switch only works while grouping is on; with grouping off it is forced unchecked, so
        // refreshCharts computes true.
        hideFundsSwitch.setEnabled(groupFunds);
        if (groupFunds) {
            hideFundsSwitch.setChecked(hideFundFromGraph);
        } else {
            hideFundsSwitch.setChecked(false);
        }

        FragmentClickListener checkboxClicked = new FragmentClickListener(this, (byte) 0);
        hideFundsSwitch.setOnClickListener(checkboxClicked);

        refreshCharts();

        return rootView;
    }
}
