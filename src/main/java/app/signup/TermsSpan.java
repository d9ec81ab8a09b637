/*
 * Clickable span for sign-up text. It is drawn underlined in the activated control color and, when
 * tapped, opens the terms-and-conditions link in the app's web view activity with the terms title.
 */
package app.signup;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;


import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;

public class TermsSpan extends ClickableSpan {

    public final SignUpActivity activity;

    public TermsSpan(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(activity.getResources().getColor(R.color.controlActivated));
    }

    @Override
    public void onClick(View v) {
        // Both the URL and the title come from string resources, so changing the link needs no
        // code change here.
        WebViewActivity.open(activity, activity.getString(R.string.termsAndConditionLink), null, activity.getString(R.string.term_and_conditions), true);
    }
}
