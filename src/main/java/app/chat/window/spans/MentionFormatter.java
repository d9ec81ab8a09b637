/*
 * Turns message text containing mention tokens of the form @(digits) into display text, replacing
 * each token with the name ContactNames resolves for its digits. toMentionSpannable records each
 * replaced name's range in the static mentions list and marks that range red and clickable.
 * Clicking it opens the contact or add dialog for the mentioned id. stripMentions does the same
 * replacement but returns a plain string, adds no spans and leaves mentions untouched. Text with
 * no '@' comes back unchanged from both.
 */
package app.chat.window.spans;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.cache.ContactNames;
import app.chat.util.ChatUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionFormatter {
    /**
     * Holds one resolved mention: the digits from inside the parentheses and the start and end
     * range of the name in the rebuilt text, not in the input.
     */
    private static class MentionSpan {
        public String userId;
        public int start;
        public int end;
    }

    /**
     * Static and cleared at the start of each toMentionSpannable call, so it holds only the spans
     * of the latest string.
     */
    public static ArrayList<MentionSpan> mentions = new ArrayList<>();

    public static SpannableString toMentionSpannable(String messageText) {
        // The list is cleared even on the early return, so text without '@' leaves it empty.
        mentions.clear();
        if (!messageText.contains("@")) {
            return new SpannableString(messageText);
        }

        // The digit group may be empty, so "@()" also matches and resolves an empty id.
        Pattern pattern = Pattern.compile("@\\([0-9]*\\)");
        Matcher matcher = pattern.matcher(messageText);

        StringBuilder message = new StringBuilder();
        int start = 0;
        if (matcher.find()) {
            // find() was only used to test for a match. The reset puts the matcher back at the
            // start, so the loop below does not skip the first mention.
            matcher.reset();
            while (matcher.find()) {
                MentionSpan mentionSpan = new MentionSpan();

                // The text between the end of the previous mention and this one is copied as is. A
                // mention at index 0 has nothing before it.
                if (matcher.start() != 0) {
                    String givenVal = messageText.substring(start, matcher.start());
                    message.append(givenVal);
                }

                String userId = messageText.substring(matcher.start(), matcher.end());
                // The code drops the leading "@(" and the trailing ")", so "@(123)" gives "123".
                String rawUserId = userId.substring(2, userId.length() - 1);

                mentionSpan.userId = rawUserId;
                // Worked example: for "Hi @(42) there" with 42 resolving to "Ann", message is "Hi
                // " (length 3), so start is 3. After "Ann" is appended, end is 6, and the tail
                // gives "Hi Ann there" with a span from 3 to 6.
                mentionSpan.start = message.length();
                message.append(ContactNames.resolveDisplayName(userId.substring(2, userId.length() - 1)));

                mentionSpan.end = message.length();

                mentions.add(mentionSpan);
                start = matcher.end();
            }

            // Any text after the last mention is appended so that it is not lost.
            if (start < messageText.length()) {
                message.append(messageText.substring(start));
            }
        } else {
            message.append(messageText);
        }

        SpannableString spannableString = new SpannableString(message.toString());
        // The ranges refer to the rebuilt string, so the spans line up with the displayed names
        // rather than the original tokens.
        for (MentionSpan mention : mentions) {
            spannableString.setSpan(new ClickableSpan() {
                public void onClick(@NonNull View widget) {
                    // Each span captures its own MentionSpan object, so clearing the list on a
                    // later call does not change where an existing span's click leads.
                    ChatUtils.openContactOrAddDialog(widget.getContext(), mention.userId);
                }
            }, mention.start, mention.end, 0);

            spannableString.setSpan(new ForegroundColorSpan(Color.RED), mention.start, mention.end, 0);
        }

        return spannableString;
    }

    /**
     * Performs the same walk as toMentionSpannable, replacing each @(digits) token with the
     * resolved name. It returns only the text, for example "Hi Ann there" for "Hi @(42) there".
     */
    public static String stripMentions(String messageText) {
        if (!messageText.contains("@")) {
            return messageText;
        }

        Pattern pattern = Pattern.compile("@\\([0-9]*\\)");
        Matcher matcher = pattern.matcher(messageText);

        StringBuilder message = new StringBuilder();
        int start = 0;
        if (matcher.find()) {
            matcher.reset();
            while (matcher.find()) {
                if (matcher.start() != 0) {
                    String givenVal = messageText.substring(start, matcher.start());
                    message.append(givenVal);
                }

                String userId = messageText.substring(matcher.start(), matcher.end());

                message.append(ContactNames.resolveDisplayName(userId.substring(2, userId.length() - 1)));

                start = matcher.end();
            }

            if (start < messageText.length()) {
                message.append(messageText.substring(start));
            }
        } else {
            message.append(messageText);
        }
        return message.toString();
    }
}
