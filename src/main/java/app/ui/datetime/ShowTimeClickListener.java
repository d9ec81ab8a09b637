/*
 * Switches the picker dialog to its time view: the time picker is shown, the date picker is
 * removed from layout, and the two tab labels are recolored as the reverse of
 * ShowDateClickListener.
 */
package app.ui.datetime;

import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.CustomTimePicker;
import com.elvalio.material.R;

public class ShowTimeClickListener implements View.OnClickListener {
    public final CustomTimePicker timePicker;
    public final DatePicker datePicker;
    public final TextView timeTab;
    public final TextView dateTab;
    public final PickerDialogHolder owner;

    public ShowTimeClickListener(PickerDialogHolder dialogHolder, CustomTimePicker timePickerParam, DatePicker datePickerParam,
                                 TextView timeTabParam, TextView dateTabParam) {
        owner = dialogHolder;
        timePicker = timePickerParam;
        datePicker = datePickerParam;
        timeTab = timeTabParam;
        dateTab = dateTabParam;
    }
    @Override
    public void onClick(View view) {
        // GONE, unlike INVISIBLE, frees the date picker's space so the time picker takes its
        // place.
        timePicker.setVisibility(View.VISIBLE);
        datePicker.setVisibility(View.GONE);
        // The hidden time tab keeps the black_transparent_60 background and white text, and the
        // date tab goes transparent with white_transparent_80 text, so the two listeners always
        // leave opposite looks.
        timeTab.setBackgroundColor(owner.context.getResources().getColor(R.color.black_transparent_60));
        timeTab.setTextColor(owner.context.getResources().getColor(R.color.white));
        dateTab.setBackgroundColor(Color.TRANSPARENT);
        dateTab.setTextColor(owner.context.getResources().getColor(R.color.white_transparent_80));
    }

}
