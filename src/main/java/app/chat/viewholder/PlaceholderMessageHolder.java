/*
 * A view holder with no binding logic; reset does nothing, so the row shows only its inflated
 * layout.
 */
package app.chat.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlaceholderMessageHolder extends RecyclerView.ViewHolder {

    public PlaceholderMessageHolder(View itemView) {
        super(itemView);
    }

    public void reset() {

    }

}
