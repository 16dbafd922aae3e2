// Stand-in for SpinnerDatePicker's DatePicker view. The stand-in dialog shows the platform picker, so
// listeners get null for it.
package com.tsongkha.spinnerdatepicker;

public class DatePicker {
}
