// Stand-in for al.jamil.suvo.alphabetindex (not published where this build reaches): the app only
// holds a field of this type.
package al.jamil.suvo.alphabetindex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AlphabetIndexView extends View {
    public AlphabetIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
