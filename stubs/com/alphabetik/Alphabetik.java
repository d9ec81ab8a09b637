// Stand-in for the Alphabetik section index (not published where this build reaches): a column of
// letters; a tap on one reports its position and letter, and one letter can be shown in bold.
package com.alphabetik;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alphabetik extends LinearLayout {
    public interface SectionIndexClickListener {
        void onItemClick(View view, int position, String character);
    }

    private SectionIndexClickListener listener;

    public Alphabetik(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAlphabet(String[] alphabet) {
        removeAllViews();
        for (int i = 0; i < alphabet.length; i++) {
            TextView letter = new TextView(getContext());
            letter.setText(alphabet[i]);
            letter.setGravity(Gravity.CENTER);
            final int position = i;
            letter.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position, ((TextView) v).getText().toString());
                }
            });
            addView(letter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public void onSectionIndexClickListener(SectionIndexClickListener listener) {
        this.listener = listener;
    }

    public void setLetterToBold(String letter) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setTypeface(letter.contentEquals(view.getText()) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
