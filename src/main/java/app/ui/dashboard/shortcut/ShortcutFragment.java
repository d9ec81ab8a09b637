/*
 * Shows the frequent-calls section of the dashboard. It inflates the section, sets its title, and
 * attaches a ShortcutAdapter to the LiveData list from ShortcutViewModel. Each emission replaces
 * the adapter's list wholesale and redraws it, and the whole section is hidden while the list is
 * empty.
 */
package app.ui.dashboard.shortcut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

public class ShortcutFragment extends Fragment implements ViewModelStoreOwner {
    public View rootView;
    public ShortcutViewModel viewModel;
    public ShortcutAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_dashboard_shortcut, container, false);

        recyclerView = rootView.findViewById(R.id.rvDashboardShortcut);
        TextView tvTitle = rootView.findViewById(R.id.shortcutTitle);
        tvTitle.setText(getString(R.string.frequent_calls));

        // Must run after recyclerView is looked up, because setupViewModel attaches the adapter to
        // it.
        setupViewModel();

        return rootView;
    }

    public void setupViewModel() {
        try {
            // The ViewModel is scoped to this fragment, so it outlives configuration changes while
            // the fragment remains.
            viewModel = ViewModelProviders.of(this).get(ShortcutViewModel.class);
            adapter = new ShortcutAdapter();
            recyclerView.setAdapter(adapter);

            // The view is the lifecycle owner here, so the observer lives until the view
            // is destroyed.
            viewModel.getShortcuts().observe(getViewLifecycleOwner(), shortcuts -> {
                // The view is hidden while empty and shown again when numbers arrive.
                if (shortcuts.size() == 0)
                    rootView.setVisibility(View.GONE);
                else
                    rootView.setVisibility(View.VISIBLE);
                // The adapter keeps a reference to the emitted list. The full redraw is needed
                // because no per-item change events are sent.
                adapter.items = shortcuts;
                adapter.notifyDataSetChanged();
            });
        }
        catch (Exception ignored) {}
    }
}
