/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.components;

import android.graphics.Color;

/** A part of a chart that can be turned off and has a text colour. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    /**
     * Stored but never read here; the library skips drawing a disabled component.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
