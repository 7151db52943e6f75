/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.data;

import info.appdev.charting.components.YAxis;
import info.appdev.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<EntryFloat> implements ILineDataSet {
    /**
     * Only stored here; the library scales the set against this axis.
     */
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    public LineDataSet(List<EntryFloat> entries, String label) {
        super(entries, label);
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }
}
