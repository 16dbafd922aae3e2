// Stand-in for BottomSheetPickers' number-pad time picker: shows the platform 24-hour time dialog from the
// current time. The colour setters are accepted and unused.
package com.philliphsu.bottomsheetpickers.time.numberpad;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import com.philliphsu.bottomsheetpickers.time.BottomSheetTimePickerDialog;

import java.util.Calendar;

public class NumberPadTimePickerDialog extends BottomSheetTimePickerDialog {

    private OnTimeSetListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // The listener gets the platform TimePicker as its ViewGroup rather than the library's
        // number-pad view.
        return new TimePickerDialog(getActivity(), (view, hourOfDay, minute) -> listener.onTimeSet(view, hourOfDay, minute),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
    }

    public static class Builder {
        private final OnTimeSetListener listener;

        public Builder(OnTimeSetListener listener) {
            this.listener = listener;
        }

        public Builder setHeaderTextColor(int color) { return this; }
        public Builder setAccentColor(int color) { return this; }
        public Builder setHeaderColor(int color) { return this; }
        public Builder setBackgroundColor(int color) { return this; }

        public NumberPadTimePickerDialog build() {
            NumberPadTimePickerDialog dialog = new NumberPadTimePickerDialog();
            dialog.listener = listener;
            return dialog;
        }
    }
}
