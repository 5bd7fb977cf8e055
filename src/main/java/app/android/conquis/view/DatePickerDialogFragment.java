/*
 * Date picker dialog that opens on a given day, blocks any later day and passes the chosen day to
 * a listener.
 */
package app.android.conquis.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private  DatePickerListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must exist and hold both values as epoch milliseconds. A missing key reads
        // as 0.
        long selectedDate = getArguments().getLong("selected_date");
        long maxDate = getArguments().getLong("max_date");
        // Use the selected date as the initial date in the picker
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedDate);
        int year = c.get(Calendar.YEAR);
        // The month is zero-based, as Calendar and DatePickerDialog both use it, and it stays
        // zero-based when passed on in onDateSet.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(maxDate);

        return datePickerDialog;
    }

    /**
     * This must be called before a date is picked. The listener is kept only in this field, not in
     * the arguments.
     */
    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        listener.onDateSet(year, month, day);
    }

    public interface DatePickerListener {
        public void onDateSet(int year, int month, int day);
    }

}
