/*
 * Turns chart x values that hold epoch milliseconds into day/month axis labels.
 */
package com.privitor.openmoneybox;

import info.appdev.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateAxisValueFormatter extends ValueFormatter {

        private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");

        public DateAxisValueFormatter() {
            super();
        }

        @Override
        public String getFormattedValue(float value) {
            // Truncates the float to a long; the pattern formats in the default locale.
            Date date = new Date((long) value);
            return sdf.format(date);
        }
}   //end class DateAxisValueFormatter
