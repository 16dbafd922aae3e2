// Stand-in for SpinnerDatePicker's DatePickerDialog: the platform date dialog, reporting the picked date
// to this library's listener.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        super(context, (view, y, m, d) -> callback.onDateSet(null, y, m, d), year, monthOfYear, dayOfMonth);
    }
}
