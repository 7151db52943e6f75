/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.components;

/**
 * Empty here, unlike the library's YAxis, which has its own label and range settings.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {LEFT, RIGHT}
}
