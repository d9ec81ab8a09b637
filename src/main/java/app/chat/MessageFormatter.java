package app.chat;

import app.chat.util.ChatUtils;

import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time formats of the chat rows.
 */
public class MessageFormatter {
    /** One key per calendar day, to tell whether two instants fall on the same day. */
    public static final SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    /** Formats a length of time in milliseconds as minutes and seconds. */
    public static final SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());

    static {
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static String formatTime(long time) {
        return timeFormat.format(time);
    }

    /**
     * "Today", "Yesterday" or the date.
     */
    public static String formatDay(long time) {
        String day = dayKeyFormat.format(time);
        if (day.equals(dayKeyFormat.format(System.currentTimeMillis()))) return ChatUtils.getString2(R.string.today);
        if (day.equals(dayKeyFormat.format(System.currentTimeMillis() - 86400000L))) return ChatUtils.getString2(R.string.yesterday);
        return dateFormat.format(time);
    }
}
