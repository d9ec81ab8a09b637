package app.chat.media;

import android.text.TextUtils;

import app.chat.util.ChatUtils;
import app.ui.TagLogger;

import com.elvalio.itelmobiledialer.chat.chatWindow.helper.CallType;
import com.google.android.gms.maps.model.LatLng;

/**
 * Reads the parts of the content markers: "sendFILE:{{{path:::::caption}}}",
 * "location:{{lat,lng}}", "askLocation:{{{..}}}", "sticker:{{url}}",
 * "animated_gif:{{url:::width:::height}}" and "MISSED_CALL:{{{audio|video:::number}}}".
 */
public class MediaTextParser {
    public static final TagLogger logger = new TagLogger("ChatWindow");

    /**
     * The caption after ":::::" in a file message, or null when there is none.
     */
    public static String getMediaCaption(String content) {
        if (content == null || !ChatUtils.isFileMessage(content)) return null;
        String inner = content.replace("senderSendFILESender:{{{", "").replace("sendFILE:{{{", "").replace("}}}", "");
        int index = inner.indexOf(":::::");
        return index < 0 ? null : inner.substring(index + 5);
    }

    public static String extractText(String content) {
        return getMediaCaption(content);
    }

    public static LatLng parseLatLng(String content) {
        if (content == null || !content.startsWith("location:{{") || !content.endsWith("}}")) return null;
        String[] parts = content.substring("location:{{".length(), content.length() - 2).split(",");
        if (parts.length < 2) return null;
        try {
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            logger.error("bad location " + content);
            return null;
        }
    }

    public static LatLng getLatLng(String content) {
        return parseLatLng(content);
    }

    /**
     * The coordinates of a location message as "lat, lng"; null when they do not parse.
     */
    public static String getLocationText(String content) {
        LatLng latLng = parseLatLng(content);
        return latLng == null ? null : latLng.latitude + ", " + latLng.longitude;
    }

    /**
     * A request that has not yet been used, accepted or made invalid.
     */
    public static boolean isLocationRequestPending(String content) {
        return content != null && content.startsWith("askLocation:{{{") && content.endsWith("}}}");
    }

    public static String getStickerUrl(String content) {
        return unwrap(content, "sticker:{{", "}}");
    }

    public static String getGifUrl(String content) {
        String inner = unwrap(content, "animated_gif:{{", "}}");
        return inner == null ? null : inner.split(":::")[0];
    }

    public static int getGifWidth(String content) {
        return gifDimension(content, 1);
    }

    public static int getGifHeight(String content) {
        return gifDimension(content, 2);
    }

    /**
     * AUDIO or VIDEO from a MISSED_CALL message; null when the content says neither.
     */
    public static CallType getCallType(String content) {
        String inner = unwrap(content, "MISSED_CALL:{{{", "}}}");
        if (inner == null) return null;
        String kind = inner.split(":::")[0].toLowerCase();
        if (kind.contains("audio")) return CallType.AUDIO;
        if (kind.contains("video")) return CallType.VIDEO;
        return null;
    }

    /**
     * Keeps the caller of a missed call in ChatUtils.currentSessionId for the row's text; the open
     * chat's number when the message names none.
     */
    public static void processCall(String content) {
        String inner = unwrap(content, "MISSED_CALL:{{{", "}}}");
        String[] parts = inner == null ? new String[0] : inner.split(":::");
        ChatUtils.currentSessionId = parts.length > 1 && !TextUtils.isEmpty(parts[1]) ? parts[1] : ChatUtils.currentNumber;
    }

    private static int gifDimension(String content, int index) {
        String inner = unwrap(content, "animated_gif:{{", "}}");
        if (inner == null) return -1;
        String[] parts = inner.split(":::");
        try {
            return parts.length > index ? Integer.parseInt(parts[index].trim()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String unwrap(String content, String prefix, String suffix) {
        if (content == null) return null;
        int start = content.indexOf(prefix);
        if (start < 0 || !content.endsWith(suffix)) return null;
        return content.substring(start + prefix.length(), content.length() - suffix.length());
    }
}
