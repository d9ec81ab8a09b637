/*
 * Fills a list where each row shows a drawable and a label taken from an ImageListItem. Each row
 * layout holds two image views, and a flag fixed at construction decides which one is visible;
 * both receive the same drawable. Rows are recycled through an ItemHolder kept in the view tag.
 * When showDivider is set, a divider appears under every row except the last. The context must be
 * an Activity, because both constructors cast it to get the inflater.
 */
package app.ui.imagelist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.elvalio.material.R;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter<ImageListItem> {

    public LayoutInflater inflater;
    public boolean showDivider = false;
    /**
     * True shows the image view with id iv, false the one with id ivC; the first constructor
     * always uses true.
     */
    public boolean useFirstImage;

    public ImageListAdapter(@NonNull Context context, @NonNull List<ImageListItem> objects, boolean showDivider) {
        super(context, 0, objects);
        inflater = ((Activity) context).getLayoutInflater();
        this.showDivider = showDivider;
        useFirstImage = true;
    }

    public ImageListAdapter(@NonNull Context context, @NonNull List<ImageListItem> objects, boolean showDivider, int tintId, boolean useFirstImage) {
        super(context, 0, objects);
        inflater = ((Activity) context).getLayoutInflater();
        this.showDivider = showDivider;
        int tintColor = ContextCompat.getColor(context, tintId);
        this.useFirstImage = useFirstImage;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ItemHolder holder;

        // For a new row, views are looked up once and kept in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.image_list_dialog_single_item, parent, false);

            holder = new ItemHolder();
            holder.image = convertView.findViewById(R.id.iv);
            holder.secondImage = convertView.findViewById(R.id.ivC);
            if (useFirstImage) {
                holder.secondImage.setVisibility(View.GONE);
            }
            else {
                holder.image.setVisibility(View.GONE);
            }
            holder.label = convertView.findViewById(R.id.tv);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        }
        else {
            holder = (ItemHolder) convertView.getTag();
        }

        ImageListItem item = getItem(position);
        if (item != null) {
            // Both images get the drawable, so the item shows whichever view useFirstImage keeps
            // visible.
            holder.image.setImageResource(item.imageRes);
            holder.secondImage.setImageResource(item.imageRes);
            if (useFirstImage) {
                holder.secondImage.setVisibility(View.GONE);
            }
            else {
                holder.image.setVisibility(View.GONE);
            }
            holder.label.setText(item.text);

            // Example: with 3 items, rows 0 and 1 follow showDivider, and row 2 never shows a
            // divider.
            if (position == getCount() - 1){
                holder.divider.setVisibility(View.GONE);
            }
            else if (showDivider)
                holder.divider.setVisibility(View.VISIBLE);
            else
                holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ItemHolder {
        public ImageView image;
        public ImageView secondImage;
        public TextView label;
        public View divider;
    }
}
