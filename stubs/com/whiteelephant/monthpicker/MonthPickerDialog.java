// Stands in for the unserved library com.whiteelephant:monthpicker (no registry serves it): a small working month-and-year picker with only what FacultyAttendanceActivity calls.
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * A dialog with a month wheel and a year wheel, built in code so that it needs no layout. OK hands
 * the chosen month (0-based, as Calendar counts) and year to the listener; Cancel hands on nothing.
 */
public class MonthPickerDialog {

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private static final int MIN_YEAR = 1970;
    private static final int MAX_YEAR = 2100;

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final Context context;
        private final OnDateSetListener listener;
        private final int year;
        private final int month;
        private String title;

        /**
         * year and month are the selection the wheels open on; month is 0-based.
         */
        public Builder(Context context, OnDateSetListener listener, int year, int month) {
            this.context = context;
            this.listener = listener;
            this.year = year;
            this.month = month;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MonthPickerDialog build() {
            final NumberPicker month_picker = new NumberPicker(context);
            month_picker.setMinValue(0);
            month_picker.setMaxValue(11);
            month_picker.setDisplayedValues(MONTHS);
            month_picker.setValue(Math.max(0, Math.min(11, month)));
            // Blocks the keyboard from opening on the wheel's text, so only scrolling picks a value.
            month_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            final NumberPicker year_picker = new NumberPicker(context);
            year_picker.setMinValue(Math.min(MIN_YEAR, year));
            year_picker.setMaxValue(Math.max(MAX_YEAR, year));
            year_picker.setValue(year);
            year_picker.setWrapSelectorWheel(false);
            year_picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(24, 16, 24, 16);
            layout.addView(month_picker, params);
            layout.addView(year_picker, params);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            builder.setView(layout);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (listener != null) {
                        listener.onDateSet(month_picker.getValue(), year_picker.getValue());
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            return new MonthPickerDialog(builder.create());
        }
    }
}
