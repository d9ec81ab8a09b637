/*
 * Fills a list view with option items through data binding, using the view-holder pattern. Each
 * newly inflated row stores a holder with its binding as the view's tag. Recycled rows read the
 * holder back instead of inflating again.
 */
package contact.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.databinding.SelectionBinding;

import com.elvalio.material.R;

import java.util.List;

public class NumberListAdapter extends ArrayAdapter<OptionItem> {
    public NumberListAdapter(@NonNull Context context, int resource, @NonNull List<OptionItem> objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        NumberViewHolder holder;
        // convertView is null when the list has no recycled row to offer; in that case the row is
        // inflated and tagged.
        if (convertView == null) {
            View view;
            SelectionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.contact_details_number_list_single_item, parent, false);
            holder = new NumberViewHolder(binding);
            view = binding.getRoot();
            view.setTag(holder);
            convertView = view;
        } else {
            // This cast relies on the view having been created by this adapter, since the tag must
            // be a NumberViewHolder.
            holder = (NumberViewHolder) convertView.getTag();
        }
        OptionItem item = getItem(position);
        // Both binding variables are set on every call so that a recycled row shows the item at
        // this position.
        holder.binding.setPrimarySelection(item);
        holder.binding.setSecondarySelection(holder.listener);
        return convertView;
    }

    private class NumberViewHolder {
        public SelectionBinding binding;
        public OptionGroup listener;

        public NumberViewHolder(SelectionBinding binding) {
            // Each holder gets its own empty OptionGroup, which is passed to the layout as its
            // secondary selection.
            this.listener = new OptionGroup() {
            };
            this.binding = binding;
        }
    }
}
