/*
 * Draws two charts from the MainActivity's document: a pie chart of fund values and a line chart
 * of record balances over time. onCreateView stores the activity and the inflated view in fields,
 * then calls paintChart. paintChart reads funds, records, the selected fund and the month from
 * activity.document and fills both charts. As a side effect it moves the day and month of
 * document.date. saveChart later uses the same view field to export one chart as a PNG, and
 * attaching fails unless the host implements OnFragmentInteractionListener.
 */
package com.privitor.openmoneybox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChartFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Host listener set in onAttach and cleared in onDetach; nothing in this class calls it.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Set in onCreateView before paintChart runs; paintChart reaches all of its data through this
     * field's document.
     */
    private MainActivity activity;
    /**
     * Inflated root layout; paintChart and saveChart look up their charts in it, so both need
     * onCreateView to have run first.
     */
    private View view;

    public ChartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChartFragment.
     */
    public static ChartFragment newInstance(String param1, String param2) {
        ChartFragment fragment = new ChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; the two values are
        // read into locals only.
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        activity = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_chart, container, false);

        // Must come after both fields are set, because paintChart reads activity and view.
        paintChart();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host does not implement the listener interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Fills the fund pie chart and the trend line chart from activity.document, switching lines and
     * labels to white when the dark theme preference is on.
     */
    private void paintChart() {
        // index counts the pie slices added so far, highlight is the slice to select (-1 while no
        // slice matches the selected fund), and tot sums the funds too small for a slice of their
        // own.
        int i, index, highlight;
        boolean isDark=false,isDef;
        double tot;
        int colors;

        // se il colore del fondo è nero, rende chiare le linee e le scritte
        if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("GDarkTheme", false)) isDark = true;

        List<PieEntryFloat> entries = new ArrayList<>();
        PieChart chart = view.findViewById(R.id.fund_graph);
        PieDataSet pieDataSet;

        // Example: with a total of 1000, a fund of 11 (1.1%) gets its own slice, while a fund of
        // 10 (exactly 1%) is not above the limit and goes into the grouped slice.
        index = 0;
        highlight = -1;
        tot = 0.0;
        isDef = false;

        // i fondi sotto l'1% del totale vengono raggruppati in un'unica fetta
        for (i = 0; i < activity.document.fundCount; i++)
            if ((activity.document.funds.get(i).value / activity.document.getTotal(1) * 100) > 1)
            {
                index++;
                entries.add(new PieEntryFloat((float)activity.document.funds.get(i).value, activity.document.funds.get(i).name));
                // Slices are added in fund order, so the selected fund's slice sits at index - 1;
                // the name match ignores case.
                if (activity.document.funds.get(i).name.compareToIgnoreCase(activity.document.state.selectedFund)==0) highlight = index - 1;
            }
            else
            {
                tot += activity.document.funds.get(i).value;
                // Marks that the selected fund was folded into the grouped slice, so that slice is
                // highlighted instead.
                if (activity.document.funds.get(i).name.compareToIgnoreCase(activity.document.state.selectedFund) == 0) isDef = true;
            }

        // The grouped slice is added last, and only when the small funds sum to more than zero.
        if (tot>0)
        {
            entries.add(new PieEntryFloat((float)tot, getResources().getString(R.string.fund_others)));
            index++;
            if (isDef) highlight = index - 1;
        }

        pieDataSet = new PieDataSet(entries, getResources().getString(R.string.fund_chart));
        // The slice labels are drawn outside the pie and joined to their slices by value lines.
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100.0f);
        pieDataSet.setValueLinePart1Length(0.8f);
        pieDataSet.setValueLinePart2Length(0.8f);

        // Builds a six-color palette: the first pass uses setColor, which replaces the data set's
        // color list, and later passes append with addColor, so the colors follow the order of the
        // switch cases.
        for (i = 1; i < 7; i++)
        {
            switch (i)
            {
                case 1:
                {
                    colors = Color.rgb(255, 255, 153);
                    break;
                }
                case 2: {
                    colors = Color.rgb(61, 235, 61);
                    break;
                }
                case 3: {
                    colors = Color.rgb(255, 0, 0);
                    break;
                }
                case 4: {
                    colors = Color.rgb(0, 255, 0);
                    break;
                }
                case 5: {
                    colors = Color.rgb(0, 0, 255);
                    break;
                }
                default: {
                    colors = Color.rgb(153, 204, 255);
                    break;
                }
            }

            if (i == 1) pieDataSet.setColor(colors);
                else pieDataSet.addColor(colors);
        }

        PieData pieData = new PieData(pieDataSet);
        chart.setData(pieData);
        chart.getDescription().setEnabled(false);

        // In dark mode the value lines, slice labels and legend turn white; otherwise only the
        // slice labels are set to black.
        if (isDark) {
            pieDataSet.setValueLineColor(Color.WHITE);
            chart.setEntryLabelColor(Color.WHITE);
            chart.getLegend().setTextColor(Color.WHITE);
        } else chart.setEntryLabelColor(Color.BLACK);
        chart.setEntryLabelTextSize(7);
        // Selects the slice found above; highlight is still -1 here if the selected fund matched
        // no fund.
        chart.highlightValues(new Highlight[]{new Highlight(highlight, 0, 0)});

        // Draws a full pie instead of a ring; invalidate redraws the chart with the new data.
        chart.setDrawHole(false);
        chart.invalidate();

        // dd is the same object as activity.document.date, not a copy, so the day and month set below
        // change it too. The day goes to the 1st first, so that the 31st does not roll over into the
        // next month.
        GregorianCalendar dd = activity.document.date;
        dd.set(Calendar.DAY_OF_MONTH, 1);
        dd.set(Calendar.MONTH, activity.document.state.month);
        // Last day of the selected month, e.g. 29 for February in a leap year; it becomes the end
        // date of the projection line.
        int lastday = dd.getActualMaximum(Calendar.DAY_OF_MONTH);

        double f;
        List<EntryFloat> entry = new ArrayList<>();
        // Used for balances without a dot, so they are read in the device locale's number style.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());

        // Starts as the same object as dd. If no record is included it stays that way, so the day
        // change at the projection step also moves this start point to the month's last day, with
        // f still 0.0.
        GregorianCalendar lastDate = dd;
        f = 0.0;

        // Only records marked included become points. After the loop, lastDate and f hold the last
        // included record's date and balance, which is where the projection line starts.
        for (i = 0; i < activity.document.recordCount; i++)
            if (activity.document.records.get(i).included) {
                lastDate = activity.document.records.get(i).date;

                String tmpValue = activity.document.records.get(i).balance;
                // Example: "12.50" contains a dot and gives 12.5 through parseDouble, while
                // "12,50" gives 12.5 through the locale format when the locale uses a comma as
                // decimal separator.
                if (!tmpValue.contains("."))
                    try {
                        f = format.parse(tmpValue).doubleValue();
                    } catch (ParseException e) {
                        // On a parse failure f keeps the previous record's balance (0.0 for the
                        // first), and that value is plotted again.
                        e.printStackTrace();
                    }
                else f = Double.parseDouble(tmpValue);

                // X is the record date in epoch milliseconds, which DateAxisValueFormatter turns
                // back into a day/month label.
                entry.add(new EntryFloat(lastDate.getTimeInMillis(), (float) f));
            }

        LineChart lineChart = view.findViewById(R.id.trend_graph);
        LineDataSet dataSet = new LineDataSet(entry, getResources().getString(R.string.trend_chart));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  // set the position of the labels on the x axis

        // Dark mode turns the trend line, its values, both y-axis label sets, the x-axis labels
        // and the legend white; light mode only sets the line black.
        if (isDark) {
            dataSet.setColor(Color.WHITE);
            dataSet.setValueTextColor(Color.WHITE);

            xAxis.setTextColor(Color.WHITE);
            lineChart.getAxisLeft().setTextColor(Color.WHITE);
            lineChart.getAxisRight().setTextColor(Color.WHITE);
            lineChart.getLegend().setTextColor(Color.WHITE);
        } else dataSet.setColor(Color.BLACK);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        // The projection line is added only when the database is writable.
        if (!activity.document.db.isReadOnly()) {
            // End value is the same total the pie uses and that FundsFragment shows as the fund
            // total.
            double last = activity.document.getTotal(1);
            // Also moves activity.document.date to the month's last day, since dd is that object.
            dd.set(Calendar.DAY_OF_MONTH, lastday);
            List<EntryFloat> l2 = new ArrayList<>();
            // Two points run from the last plotted balance to the current total on the month's
            // last day.
            l2.add(new EntryFloat(lastDate.getTimeInMillis(), (float) f));
            l2.add(new EntryFloat(dd.getTimeInMillis(), (float) last));
            LineDataSet dataSet1 = new LineDataSet(l2, getResources().getString(R.string.trend_last));
            dataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSets.add(dataSet1);

            // Yellow when the total equals the last balance, green when it is higher, red when it
            // is lower; f and last are doubles, so only an exact match counts as equal.
            if (f == last) dataSet1.setColor(Color.parseColor("#FFFF00"));
            else if (f < last) dataSet1.setColor(Color.parseColor("#006400"));
                else dataSet1.setColor(Color.parseColor("#FF0000"));
        }

        LineData lineData = new LineData(dataSets);

        xAxis = lineChart.getXAxis();
        // X values are epoch milliseconds, shown as day/month labels.
        xAxis.setValueFormatter(new DateAxisValueFormatter());

        lineChart.setData(lineData);
        lineChart.getDescription().setEnabled(false);
        lineChart.invalidate();
    }

    /**
     * Host activities must implement this for onAttach to succeed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Writes the view with the given id to path as a PNG from its drawing cache; PNG is lossless,
     * so the quality 100 has no effect. If the file cannot be opened nothing is written, but the
     * cache is still released, and false is returned.
     */
    public boolean saveChart(int id, File path) {
        // id must name a view inside this fragment's layout.
        View v = view.findViewById(id);
        OutputStream os = null;
        Bitmap bmp;

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        bmp = Bitmap.createBitmap(v.getDrawingCache());

        try {
            os = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The returned flag depends only on whether the stream opened, not on the result of
        // compress.
        if (os != null) bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        v.destroyDrawingCache();

        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return os != null;
    }
}
