/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import info.appdev.charting.data.PieData;
import info.appdev.charting.data.PieDataSet;
import info.appdev.charting.data.PieEntryFloat;
import info.appdev.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws one slice per entry in proportion to its value, in the data set's colours, with the
 * entry's label beside it; the highlighted slice stands out from the others.
 */
public class PieChart extends Chart<PieData> {
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;
    private Highlight[] highlighted;
    private boolean drawHole = true;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void highlightValues(Highlight[] highlights) {
        highlighted = highlights;
    }

    /** The index of the highlighted slice, -1 for none. */
    public int getHighlightedIndex() {
        return highlighted == null || highlighted.length == 0 ? -1 : (int) highlighted[0].getX();
    }

    public void setDrawHole(boolean drawHole) {
        this.drawHole = drawHole;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null) return;
        PieDataSet set = getData().getDataSet();
        List<PieEntryFloat> entries = set.getEntries();
        float total = 0;
        for (PieEntryFloat entry : entries) total += entry.getValue();
        if (total <= 0) return;

        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.6f;
        float shift = dp(8);
        float angle = -90;
        int highlight = getHighlightedIndex();
        paint.setTextSize(dp(entryLabelTextSize));
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360 * entries.get(i).getValue() / total;
            double middle = Math.toRadians(angle + sweep / 2);
            float r = i == highlight ? radius + shift : radius;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (i == highlight) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(2));
                paint.setColor(Color.DKGRAY);
                canvas.drawArc(oval, angle, sweep, true, paint);
            }
            String label = entries.get(i).getLabel();
            if (label != null) {
                // Labels go outside the slices here; the library draws entry labels inside the
                // slices by default.
                float lx = cx + (float) Math.cos(middle) * (radius + shift * 2);
                float ly = cy + (float) Math.sin(middle) * (radius + shift * 2);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(entryLabelColor);
                paint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(label, lx, ly, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // Only the hole is drawn; by default the library also draws a translucent circle
            // around the hole and writes each entry's value on its slice.
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
    }
}
