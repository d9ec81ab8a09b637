/*
 * Maps chat message content to a MimeType, and a MimeType back to a display string. detectMimeType
 * classifies raw message text by testing wrapper prefixes and suffixes, ChatUtils checks, URLs and
 * JSON fields in a fixed order, and falls back to Text whenever nothing matches. File messages are
 * typed through the same extension tables that fromFileName uses. fromTypeName reverses the enum's
 * string form through a lookup map built once at class load. Extension matching uses
 * containsString, which compares exactly, so both callers lowercase the extension first.
 */
package app.chat.content;

import android.text.TextUtils;

import app.chat.util.ChatUtils;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.material.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMimeTypes {

    /**
     * Keyed by each constant's toString value, so fromTypeName only finds names equal to that
     * exact string.
     */
    public static HashMap<String, MimeType> mimeTypesByName = new HashMap<>(MimeType.values().length);

    static {
        for (MimeType type : MimeType.values()) {
            mimeTypesByName.put(type.toString(), type);
        }
    }

    /**
     * Returns Text for null, empty or unrecognised names, so an unknown name is treated as plain
     * text.
     */
    public static MimeType fromTypeName(String typeName) {
        if (TextUtils.isEmpty(typeName)) return MimeType.Text;
        if (mimeTypesByName.containsKey(typeName)) return mimeTypesByName.get(typeName);
        else return MimeType.Text;
    }

    /**
     * Checks run in the order written and the first match wins, so placement matters. For
     * instance, content containing any URL becomes Link before the contact and JSON checks are
     * reached, so a JSON payload holding a link is typed as Link. Null content is Text.
     */
    public static MimeType detectMimeType(String content) {
        if (content == null) return MimeType.Text;

        MimeType type = MimeType.Text;

        boolean isStaticSticker = !TextUtils.isEmpty(content) && content.startsWith("static_sticker:{{") && content.endsWith("}}");
        if (isStaticSticker) {
            type = MimeType.StaticSticker;
        } else if (ChatUtils.isStickerMessage(content)) {
            type = MimeType.CallRejectSticker;
        } else if (content.startsWith("MISSED_CALL:{{{") && content.endsWith("}}}")) {
            type = MimeType.Call;
        } else if (ChatUtils.isFileMessage(content)) {
            if (!ChatUtils.isFileMessage(content)) {
                type = MimeType.Text;
            } else {
                // Strips both file wrappers, then keeps the part before the first ::::: separator
                // as the file name. Example: sendFILE:{{{Photo.JPG:::::rest}}} becomes
                // Photo.JPG:::::rest, which splits to Photo.JPG.
                String fileName = content.replace("sendFILE:{{{", "").replace("}}}", "").replace("senderSendFILESender:{{{", "").replace("}}}", "").split(":::::")[0];
                if (fileName.contains(".")) {
                    // Takes the text after the last dot and lowercases it, so Photo.JPG gives jpg
                    // and matches imageExtensions. A name ending in a dot gives an empty extension
                    // and falls through to Document.
                    String ext = fileName.substring(fileName.lastIndexOf('.')).replace(".", "").toLowerCase();
                    // gif is tested before the image table, which does not list it, so GIF files
                    // get their own type.
                    if (ext.equals("gif")) {
                        type = MimeType.GIF;
                    } else if (containsString(imageExtensions, ext)) {
                        type = MimeType.Image;
                    } else if (containsString(videoExtensions, ext)) {
                        type = MimeType.Video;
                    } else if (containsString(audioExtensions, ext)) {
                        type = MimeType.Audio;
                    } else if (containsString(contactExtensions, ext)) {
                        type = MimeType.Contact;
                    } else {
                        type = MimeType.Document;
                    }
                } else {
                    // A file name without any dot is Text rather than Document.
                    type = MimeType.Text;
                }
            }
        } else {
            // Double-brace location wrappers become Location, while other content that ChatUtils
            // recognises as location becomes LocationRequest.
            boolean isLocation = content.startsWith("location:{{") && content.endsWith("}}");
            if (isLocation) {
                type = MimeType.Location;
            } else {
                if (ChatUtils.isLocationMessage(content)) {
                    type = MimeType.LocationRequest;
                } else {
                    boolean isSticker = content.startsWith("sticker:{{") && content.endsWith("}}");
                    if (isSticker) {
                        type = MimeType.Sticker;
                    } else {
                        boolean isAnimatedGif = content.startsWith("animated_gif:{{") && content.endsWith("}}");
                        if (isAnimatedGif) {
                            type = MimeType.GIF;
                        } else if (ChatUtils.isStickerMessage(content)) {
                            type = MimeType.CallRejectSticker;
                        } else {
                            boolean hasLink = ChatUtils.extractUrls(content).size() > 0;
                            if (hasLink) {
                                type = MimeType.Link;
                            } else {
                                boolean isContact = content.startsWith("contact:{{") && content.endsWith("}}");
                                if (isContact) {
                                    type = MimeType.Contact;
                                } else {
                                    // Only content mentioning both content-type and json is
                                    // parsed. Ordinary text can contain both words, and then
                                    // parsing fails and the result is Text.
                                    boolean isCustomMessage = content.contains("content-type") && content.contains("json");
                                    if (isCustomMessage) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(content);
                                            // getString throws JSONException when message-type is
                                            // missing, and the catch turns that into Text. An
                                            // unlisted message-type also ends as Text through the
                                            // null fallback below.
                                            String messageType = jsonObject.getString("message-type");
                                            if (messageType.equals("event")) {
                                                type = MimeType.Event;
                                            } else if (messageType.equals("poll-message")) {
                                                type = MimeType.Poll;
                                            } else if (messageType.equals("poll-vote")) {
                                                type = MimeType.PollVote;
                                            } else if (messageType.equals("reaction-message")) {
                                                type = MimeType.Reaction;
                                            } else {
                                                type = null;
                                            }
                                            if (type == null) {
                                                type = MimeType.Text;
                                            }
                                        } catch (JSONException e) {
                                            type = MimeType.Text;
                                        }
                                    } else {
                                        type = MimeType.Text;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return type;
    }

    /**
     * Applies the same extension rules as the file branch of detectMimeType directly to a name;
     * fileName must be non-null. Example: clip.MOV gives mov and so Video, while notes gives Text
     * because it has no dot.
     */
    public static MimeType fromFileName(String fileName) {
        MimeType mimeType;
        if (!fileName.contains(".")) {
            mimeType = MimeType.Text;
        } else {
            String ext = fileName.substring(fileName.lastIndexOf('.')).replace(".", "").toLowerCase();
            if (ext.equalsIgnoreCase("gif")) {
                mimeType = MimeType.GIF;
            } else if (containsString(imageExtensions, ext)) {
                mimeType = MimeType.Image;
            } else if (containsString(videoExtensions, ext)) {
                mimeType = MimeType.Video;
            } else if (containsString(audioExtensions, ext)) {
                mimeType = MimeType.Audio;
            } else if (containsString(contactExtensions, ext)) {
                mimeType = MimeType.Contact;
            } else {
                mimeType = MimeType.Document;
            }
        }
        return mimeType;
    }

    /**
     * Exact, case-sensitive comparison, so callers pass lowercase extensions to match these
     * lowercase tables.
     */
    public static boolean containsString(String[] elements, String element) {
        for (String elem : elements) {
            if (elem.equals(element)) return true;
        }
        return false;
    }

    /**
     * StaticSticker uses the localised sticker string, LocationRequest is split at its capitals,
     * and every other type shows its toString form unchanged.
     */
    public static String toDisplayName(MimeType mimeType) {
        String displayName;
        if (mimeType == MimeType.StaticSticker) {
            displayName = ChatUtils.getString(R.string.sticker);
        } else if (mimeType == MimeType.LocationRequest) {
            String name = mimeType.toString();
            // Builds the name letter by letter, putting a space before each later uppercase letter
            // and lowercasing it, so a name LocationRequest comes out as Location request.
            displayName = name.charAt(0) + "";
            for (int i = 1; i < name.length(); i++) {
                if (Character.isUpperCase(name.charAt(i))) {
                    displayName += " " + Character.toLowerCase(name.charAt(i));
                } else {
                    displayName += name.charAt(i);
                }
            }
        } else {
            displayName = mimeType.toString();
        }
        return displayName;
    }

    /**
     * Only method calls read these tables, and those run after class initialisation has filled
     * them even though they are declared last.
     */
    public static final String[] imageExtensions = new String[]{"jpg", "jpeg", "png", "bmp", "tiff", "jfif", "webp"};
    public static final String[] videoExtensions = new String[]{"mp4", "mov", "avi", "wmv", "flv", "asf", "avchd", "swf", "webm"};
    public static final String[] audioExtensions = new String[]{"m4a", "mp3", "aac", "wav", "ogg", "wma", "pcm", "aiff", "flac", "alac"};
    public static final String[] contactExtensions = new String[]{"vcf"};
}
