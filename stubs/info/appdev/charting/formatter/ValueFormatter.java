/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.formatter;

/** Turns a chart value into the text shown for it. */
public abstract class ValueFormatter {
    /**
     * The library's version is not abstract.
     */
    public abstract String getFormattedValue(float value);
}
