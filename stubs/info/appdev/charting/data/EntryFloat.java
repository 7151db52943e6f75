/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.data;

/** One point of a chart. */
public class EntryFloat {
    /**
     * Fixed here; the library's points have setters.
     */
    private final float x;
    private final float y;

    public EntryFloat(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
