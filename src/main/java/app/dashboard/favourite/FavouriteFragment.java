package app.dashboard.favourite;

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

public class FavouriteFragment extends Fragment implements ViewModelStoreOwner {

    public FavouriteViewModel favouriteViewModel;
    public FavouriteAdapter favouriteAdapter;

    public RecyclerView favouriteList;
    public View rootView;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same shared shortcut layout as the frequent list, titled for favourites.
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_dashboard_shortcut, container, false);
        favouriteList = rootView.findViewById(R.id.rvDashboardShortcut);

        TextView shortcutTitle = rootView.findViewById(R.id.shortcutTitle);
        shortcutTitle.setText(getString(R.string.favourite_contacts));

        // Binding needs favouriteList, so it runs after the view lookups.
        bindViewModel();
        return rootView;
    }

    public void bindViewModel() {
        try {
            favouriteViewModel = ViewModelProviders.of(this).get(FavouriteViewModel.class);
            // The adapter keeps the activity as its context and casts it back to Activity when
            // binding rows.
            favouriteAdapter = new FavouriteAdapter(getActivity());
            favouriteList.setAdapter(favouriteAdapter);
            favouriteViewModel
                    .getFavouriteContacts()
                    .observe(
                            this,
                            entries -> {
                                if (entries.size() == 0) {
                                    rootView.setVisibility(View.GONE);
                                }
                                // Every emission swaps in the whole list and redraws all rows.
                                favouriteAdapter.items = entries;
                                favouriteAdapter.notifyDataSetChanged();
                            });
        } catch (Exception e) {
        }
    }
}
