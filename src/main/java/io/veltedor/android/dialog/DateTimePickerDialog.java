/*
 * Shows a date picker and a time picker in one dialog, pre-filled from a timestamp in seconds, and
 * reports the chosen moment back in seconds when OK is pressed. init must be called first to
 * supply the listener and the starting time. Both conversions use Joda DateTime in the default
 * time zone. Cancel closes the dialog without a callback.
 */
package io.veltedor.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import io.veltedor.android.R;
import io.veltedor.android.tools.Utils;

import org.joda.time.DateTime;

public class DateTimePickerDialog extends BaseVeltedorDialog {

    private Listener listener;
    /**
     * Unix time in seconds, so it is multiplied by 1000 before Joda reads it.
     */
    private long time;

    public interface Listener {
        void onDateTimeSet(long time);
    }

    public void init(Listener listener, long time) {
        this.listener = listener;
        this.time = time;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_datetime, null);
        final TimePicker timePicker = (TimePicker) Utils.find(view, R.id.timePicker);
        final DatePicker datePicker = (DatePicker) Utils.find(view, R.id.datePicker);

        // Follows the device's 12- or 24-hour setting.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));
        datePicker.setCalendarViewShown(false);

        DateTime initial = new DateTime(time * 1000);
        // DatePicker months are zero-based and Joda's run from 1 to 12, hence the -1. March has
        // getMonthOfYear 3, which becomes picker month 2.
        datePicker.updateDate(initial.getYear(), initial.getMonthOfYear() - 1,
                initial.getDayOfMonth());
        timePicker.setCurrentHour(initial.getHourOfDay());
        timePicker.setCurrentMinute(initial.getMinuteOfHour());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.select_time);
        builder.setView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reverses the conversion above by adding 1 to the month. Seconds and millis are
                // zero here, so dividing by 1000 gives a whole number of seconds.
                DateTime dt = new DateTime(
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());
                // The listener is null if init was never called, and then OK just closes the
                // dialog.
                if (listener != null) {
                    listener.onDateTimeSet(dt.getMillis() / 1000);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();

        return dialog;
    }
}
