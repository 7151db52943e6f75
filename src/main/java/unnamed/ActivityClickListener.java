/*
 * Sends any click to MainActivity.exportXml, which writes the document and the charts and reports
 * the result in a toast.
 */
package unnamed;

import android.view.View;

import com.privitor.openmoneybox.MainActivity;

/**
 * Type 0 is the chart's XML export button.
 */
final class ActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final byte type;

    ActivityClickListener(MainActivity activity, byte type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        activity.exportXml();
    }
}
