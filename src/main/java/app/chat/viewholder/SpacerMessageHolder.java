/*
 * A view holder that only holds its inflated layout; reset has no effect, and nothing is bound.
 */
package app.chat.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacerMessageHolder extends RecyclerView.ViewHolder {

    public SpacerMessageHolder(View itemView) {
        super(itemView);
    }

    public void reset() {

    }

}
