/*
 * Handles the confirm button of a date and time picker dialog: it closes the dialog, reads the
 * chosen date and time, and converts them to epoch milliseconds. A time later than now is passed
 * to the holder's TimeSelectedListener; otherwise an alert with the future-time error message is
 * shown and the listener is not called. It needs the PickerDialogHolder's dialog to be set before
 * the click.
 */
package app.ui.datetime;

import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.customview.CustomTimePicker;
import com.elvalio.material.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfirmDateTimeClickListener implements View.OnClickListener {

    public final DatePicker datePicker;
    public final CustomTimePicker timePicker;
    public final PickerDialogHolder owner;

    public ConfirmDateTimeClickListener(PickerDialogHolder dialogHolder, DatePicker datePickerParam, CustomTimePicker timePickerParam) {
        owner = dialogHolder;
        datePicker = datePickerParam;
        timePicker = timePickerParam;
    }

    @Override
    public void onClick(View view) {
        // The picker dialog is dismissed before validation, so a rejected time leaves only the
        // error alert on screen.
        owner.dialog.dismiss();
        StringBuilder builder = new StringBuilder();
        builder.append(datePicker.getYear()).append("-");

        // DatePicker months count from 0, so index 2 becomes 3 and is written as "03"; day, hour
        // and minute are zero-padded the same way to fill the two-digit fields of the pattern
        // below.
        int month = datePicker.getMonth() + 1;
        if (month < 10)
            builder.append("0").append(month).append("-");
        else
            builder.append(month).append("-");

        int date = datePicker.getDayOfMonth();
        if (date < 10)
            builder.append("0").append(date).append("T");
        else
            builder.append(date).append("T");

        int hour = timePicker.getCurrentHour();
        if (hour < 10)
            builder.append("0").append(hour).append(":");
        else
            builder.append(hour).append(":");


        int min = timePicker.getCurrentMinute();
        if (min < 10)
            builder.append("0").append(min).append("Z");
        else
            builder.append(min).append("Z");

        // The Z is a quoted literal, so no zone is read from the text and parsing uses the default
        // time zone.
        SimpleDateFormat APACHE_SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        try {
            Date selectedTime = APACHE_SDF.parse(builder.toString());

            Log.v("CurrentTime", "Current timemillis: " + selectedTime.toString() + "  " + selectedTime.getTime());
            long currentTimeMillis = System.currentTimeMillis();
            long difference = selectedTime.getTime() - currentTimeMillis;
            // Only a strictly future time passes; a choice equal to the current minute starts at
            // its zero second, which is already past, so it is rejected.
            if (difference > 0)
                owner.listener.onTimeSelected(selectedTime.getTime());
            else {
                String msg = owner.context.getString(R.string.future_error_message_time);
                if (owner.context != null) {
                    ChatUtils.createDefaultDialogBuilder(owner.context)
                            .setMessage(msg).setPositiveButton(R.string.ok_button, new DismissButtonListener(owner))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        } catch (ParseException e) {
            // On a ParseException the stack trace is printed and the listener is not called.
            e.printStackTrace();
        }
    }
}
