package app.dashboard.frequent;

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

public class FrequentFragment extends Fragment implements ViewModelStoreOwner {

    public FrequentViewModel frequentViewModel;
    public FrequentAdapter frequentAdapter;

    public RecyclerView frequentList;
    public View rootView;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built fresh each time; the layout is shared with the favourites list and
        // only the title text differs.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_dashboard_shortcut, container, false);
        frequentList = rootView.findViewById(R.id.rvDashboardShortcut);

        TextView shortcutTitle = rootView.findViewById(R.id.shortcutTitle);
        shortcutTitle.setText(getString(R.string.frequent_message));

        // This must run after frequentList is found, because binding sets the adapter on it.
        bindViewModel();
        return rootView;
    }

    public void bindViewModel() {
        try {
            // The ViewModel is scoped to this fragment, so it is kept across configuration changes
            // of the fragment.
            frequentViewModel = ViewModelProviders.of(this).get(FrequentViewModel.class);
            frequentAdapter = new FrequentAdapter();
            frequentList.setAdapter(frequentAdapter);
            frequentViewModel
                    .getFrequentContacts()
                    .observe(
                            this,
                            entries -> {
                                if (entries.size() == 0) {
                                    rootView.setVisibility(View.GONE);
                                }
                                // The adapter has no diffing, so every emission replaces the list
                                // and redraws all rows.
                                frequentAdapter.items = entries;
                                frequentAdapter.notifyDataSetChanged();
                            });
        } catch (Exception e) {
        }
    }
}
