/*
 * Holds the shared amount formatting as a static helper in a class that can't be instantiated.
 */
package com.privitor.openmoneybox;

import java.text.NumberFormat;
import java.util.Locale;

final class omb_library {
    private omb_library() {
    }

    /**
     * The amount with two decimals in the default locale; grouping adds the thousands separators.
     */
    static String FormDigits(double value, boolean grouping) {
        // A new format is made on each call, so it uses the current default locale. For example,
        // 1234.5 with grouping gives 1,234.50 in an English locale.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        format.setGroupingUsed(grouping);
        return format.format(value);
    }
}
