/*
 * Data for one sticker as returned by the search service; Gson fills the fields from the JSON keys
 * named in SerializedName. isDummy starts true, so a decoded sticker stays a placeholder unless
 * the JSON carries an isDummy key or code sets it.
 */
package app.sticker;

import com.google.gson.annotations.SerializedName;

public class Sticker {

    @SerializedName("id")
    public String stickerId;

    @SerializedName("img")
    public String imageUrl;

    @SerializedName("thumb")
    public String thumbUrl;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("title")
    public String title;

    public boolean isDummy=true;

    /**
     * Lists every field except isDummy, for log output.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Sticker{")
                .append("  ")
                .append("id='").append(stickerId).append('\'')
                .append(", title='").append(title).append('\'')
                .append(", imageUrl='").append(imageUrl).append('\'')
                .append(", thumbUrl='").append(thumbUrl).append('\'')
                .append(", width=").append(width)
                .append(", height=").append(height)
                .append('}');
        return builder.toString();
    }


}
