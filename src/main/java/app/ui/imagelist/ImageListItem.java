/*
 * Pairs a label with a drawable resource for one ImageListAdapter row.
 */
package app.ui.imagelist;

import androidx.annotation.DrawableRes;

public class ImageListItem {

    @DrawableRes public int imageRes;
    public String text;

    public ImageListItem(String text, @DrawableRes int imageRes) {
        this.text = text;
        this.imageRes = imageRes;
    }
}
