/*
 * Formats chart values for the charting library with a format string given by the caller.
 */
package unnamed;

import info.appdev.charting.formatter.ValueFormatter;

/**
 * Shows a chart value as String.format(format, value). The type tells where it is used: 0 pie
 * values, 1 line values, 2 left axis, 3 right axis.
 */
public final class PriceFormatter extends ValueFormatter {
    public final String format;
    public final byte type;

    public PriceFormatter(String format, byte type) {
        this.format = format;
        this.type = type;
    }

    @Override
    public final String getFormattedValue(float value) {
        // String.format uses the default locale. For example, "%.2f" with 1234.5 gives 1234.50 in
        // an English locale.
        return String.format(format, value);
    }
}
