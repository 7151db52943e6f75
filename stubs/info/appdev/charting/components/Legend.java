/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.components;

/** The chart's legend (this stand-in draws none). */
public class Legend extends ComponentBase {
}
