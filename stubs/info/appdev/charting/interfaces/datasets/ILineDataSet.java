/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.interfaces.datasets;

import info.appdev.charting.data.EntryFloat;

import java.util.List;

/** A line chart's data set: its points in order and its colour. */
public interface ILineDataSet {
    List<EntryFloat> getEntries();

    int getColor(int index);
}
