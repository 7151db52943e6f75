/*
 * Stand-in for the chart library info.appdev.charting (no registry here serves it): only the
 * members that the app calls, written for this app.
 */
package info.appdev.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import info.appdev.charting.components.XAxis;
import info.appdev.charting.components.YAxis;
import info.appdev.charting.data.EntryFloat;
import info.appdev.charting.data.LineData;
import info.appdev.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each data set as a polyline in its colour, scaled to the range of all the data, with
 * four x labels from the x axis's formatter.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    /**
     * The y axes are only held and nothing of them is drawn here, while the library draws y labels
     * on both sides by default.
     */
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : getData().getDataSets()) {
            for (EntryFloat e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        float spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        float margin = dp(24);
        boolean labelsAtBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float left = margin, right = getWidth() - margin;
        float top = labelsAtBottom ? margin / 2 : margin * 1.5f;
        float bottom = getHeight() - (labelsAtBottom ? margin * 1.5f : margin / 2);

        paint.setStrokeWidth(dp(2));
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : getData().getDataSets()) {
            paint.setColor(set.getColor(0));
            EntryFloat previous = null;
            for (EntryFloat e : set.getEntries()) {
                if (previous != null) {
                    canvas.drawLine(left + (previous.getX() - minX) / spanX * (right - left),
                            bottom - (previous.getY() - minY) / spanY * (bottom - top),
                            left + (e.getX() - minX) / spanX * (right - left),
                            bottom - (e.getY() - minY) / spanY * (bottom - top), paint);
                }
                previous = e;
            }
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(dp(10));
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = labelsAtBottom ? getHeight() - margin / 2 : margin;
        // Always four evenly spaced x labels and no circles at the points; the library takes its
        // label count from the axis and draws a circle on each entry by default.
        for (int i = 0; i < 4; i++) {
            float x = minX + spanX * i / 3;
            canvas.drawText(xAxis.getLabel(x), left + (x - minX) / spanX * (right - left), labelY, paint);
        }
    }
}
