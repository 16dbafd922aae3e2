// Stand-in for BottomSheetPickers' date picker: a support DialogFragment showing the platform date dialog
// (from the given date, or today; not before the minimum date). The colour setters are accepted and unused.
package com.philliphsu.bottomsheetpickers.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private final Calendar date = Calendar.getInstance();
    private Calendar minDate;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.date.set(year, monthOfYear, dayOfMonth);
        return dialog;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public void setDayOfWeekHeaderTextColorSelected(int color) {}
    public void setDayOfWeekHeaderTextColorUnselected(int color) {}
    public void setHeaderTextColorSelected(int color) {}
    public void setHeaderTextColorUnselected(int color) {}
    public void setAccentColor(int color) {}
    public void setHeaderColor(int color) {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no listener set, picking a date throws here, while the library's dialog checks for
        // a null listener.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                (view, year, month, day) -> listener.onDateSet(this, year, month, day),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        return dialog;
    }
}
