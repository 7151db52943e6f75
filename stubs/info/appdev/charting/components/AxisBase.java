/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.components;

import info.appdev.charting.formatter.ValueFormatter;

/** An axis: its labels come from the value formatter. */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter;

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The label of value: the formatter's text, or the plain number when there is none. */
    public String getLabel(float value) {
        // Without a formatter this prints the raw float; the library uses its default axis
        // formatter instead.
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value);
    }
}
