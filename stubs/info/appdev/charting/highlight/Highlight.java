/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.highlight;

/** A highlighted value: for a pie chart x is the slice's index in its data set. */
public class Highlight {
    private final float x;
    /**
     * Unlike the library, no getter reads y or dataSetIndex.
     */
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }
}
