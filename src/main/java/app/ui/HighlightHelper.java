/*
 * Marks every case-insensitive occurrence of a search string in a text with a background colour
 * span. The colour is a static shared by all calls; it defaults to gray until setHighlightColor
 * loads it from a resource.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightHelper {
    public static int highlightColor = Color.GRAY;

    static {
        String [] specials = {"\\", "[", "]", "(", ")", "*", ".", "$", "?"};
    }

    public static void setHighlightColor(Context context, int colorResId) {
        highlightColor = ContextCompat.getColor(context, colorResId);
    }

    public static SpannableString highlight(String text, String pattern)
    {
        // A null or empty pattern returns the text with no spans.
        if(TextUtils.isEmpty(pattern)) return new SpannableString(text);
        // Quoting makes the search literal, so characters such as . or * in the query match
        // only themselves; only the first + is made optional.
        Pattern p = Pattern.compile(Pattern.quote(pattern).replaceFirst("[+]" , "\\\\E[+]?\\\\Q"),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // Matching ignores case and runs on the original text, so the match offsets apply to it directly.
        Matcher m = p.matcher(text);

        SpannableString str = new SpannableString(text);
        while (m.find())
        {
            str.setSpan(
                    new BackgroundColorSpan(highlightColor),
                    m.start(),
                    m.end(),
                    0);
        }
        return str;
    }

}
