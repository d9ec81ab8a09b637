/*
 * Switches the picker dialog to its date view: the date picker is shown, the time picker is
 * removed from layout, and the two tab labels are recolored.
 */
package app.ui.datetime;

import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomTimePicker;
import com.elvalio.material.R;

public class ShowDateClickListener implements View.OnClickListener {

    public final DatePicker datePicker;
    public final CustomTimePicker timePicker;
    public final TextView dateTab;
    public final TextView timeTab;

    public final PickerDialogHolder owner;

    public ShowDateClickListener(PickerDialogHolder dialogHolder, DatePicker datePickerParam, CustomTimePicker timePickerParam, TextView dateTabParam, TextView timeTabParam) {
        owner = dialogHolder;
        datePicker = datePickerParam;
        timePicker = timePickerParam;
        dateTab = dateTabParam;
        timeTab = timeTabParam;
    }

    @Override
    public void onClick(View view) {
        datePicker.setVisibility(View.VISIBLE);
        timePicker.setVisibility(View.GONE);
        // The shown date tab gets a transparent background with white_transparent_80 text, while
        // the hidden time tab gets a black_transparent_60 background with white text;
        // ShowTimeClickListener applies the mirror image.
        dateTab.setBackgroundColor(Color.TRANSPARENT);
        // Colors are looked up through owner.context, so the holder's context must be set before a
        // click.
        dateTab.setTextColor(owner.context.getResources().getColor(R.color.white_transparent_80));
        timeTab.setBackgroundColor(owner.context.getResources().getColor(R.color.black_transparent_60));
        timeTab.setTextColor(owner.context.getResources().getColor(R.color.white));
    }
}
