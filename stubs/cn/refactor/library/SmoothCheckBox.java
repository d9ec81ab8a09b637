// Stand-in for cn.refactor.library:SmoothCheckBox (not published where this build reaches): a
// plain check box with the two-argument setChecked the app calls; there is no animation to skip.
package cn.refactor.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SmoothCheckBox extends CheckBox {
    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
    }
}
