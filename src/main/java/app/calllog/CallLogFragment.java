/*
 * Shows the call log list in a fragment kept as a single shared instance, fed from
 * CallLogViewModel's paged list. Observation starts when the fragment becomes visible, which also
 * resets the stored missed-call count. Search text replaces the query and observes again. track
 * keeps one observed LiveData at a time, so repeated observation does not stack observers. The
 * options menu either clears all calls after confirmation or opens settings.
 */
package app.calllog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.chat.ui.VisibleHintFragment;
import app.chat.util.ChatUtils;
import app.cache.Preferences;
import app.config.GuiConfig;
import app.databinding.ListContainerBinding;
import app.paging.SearchListener;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.material.R;

import org.jetbrains.annotations.NotNull;

public class CallLogFragment extends VisibleHintFragment implements SearchListener {

    /**
     * Shared instance reused by getInstance. onDestroy clears it only while it still points at
     * this object.
     */
    public static CallLogFragment fragment = null;
    public CallLogViewModel viewModel;
    public CallLogAdapter adapter;
    public ListContainerBinding binding;
    private LiveData<?> observedList;

    public static Fragment getInstance() {
        if (fragment == null)
            fragment = new CallLogFragment();

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_log_list, container, false);
        // The adapter gets the Activity because it casts its context to Activity.
        adapter = new CallLogAdapter(getActivity());
        binding.list.setAdapter(adapter);

        // Dividers are added only for the Vertex layout.
        if (GuiConfig.messagesGui == GuiType.Vertex && getContext() != null) {
            binding.list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (fragment == this)
            fragment = null;
        super.onDestroy();
    }

    @Override
    public void onBecomeVisible() {
        // Resets the stored missed-call counter to zero each time the list becomes visible.
        Preferences.putInt2("KEY_MISSED_CALL_COUNT", 0);
        // Scoped to this fragment, so each later call returns the same view model and its query.
        viewModel = ViewModelProviders.of(this).get(CallLogViewModel.class);
        observeCallLogs();
    }

    @Override
    public void handle(String text) {
        // Relies on viewModel, which onBecomeVisible assigns. The new query reaches the screen
        // through the fresh paged list observed next.
        viewModel.setQuery(this, text);
        observeCallLogs();
    }

    public void observeCallLogs() {
        // Each call replaces the previous observer on the paged list for this fragment's lifecycle.
        track(viewModel.getPagedList()).observe(this, given -> {
            adapter.submitList(given);
            binding.progressBar.setVisibility(View.GONE);

            // An empty result shows the container view and any other result hides it. The progress
            // bar is hidden after the first delivery.
            if (given.size() == 0) {
                binding.container.setVisibility(View.VISIBLE);
            } else {
                binding.container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Detaches this fragment's observers from the previous LiveData before remembering the new
     * one.
     */
    private <T> LiveData<T> track(LiveData<T> data) {
        if (observedList != null)
            observedList.removeObservers(this);
        observedList = data;
        return data;
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_call_log, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.actionClearCalls) {
            confirmClearCalls();
            return true;
        }
        else if (item.getItemId() == R.id.actionOpenSettings) {
            startActivity(new Intent(getActivity(), SettingsActivity.class));

            return true;
        }
        return false;
    }

    public final void confirmClearCalls() {
        Context context = getContext();

        // With no attached context, no dialog is shown.
        if (context != null ) {
            AlertDialog.Builder builder = ChatUtils.createDefaultDialogBuilder(context);
            builder.setTitle(getString(R.string.clearCallLog));
            builder.setMessage(getString(R.string.areYouSureToClearAllCalls));
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // Deletes all call log rows on a background thread.
                ChatUtils.runInBackground(() -> AppDatabase.getInstance().callLogDao().deleteAll());
                dialog.dismiss();
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });

            builder.create().show();
        }
    }
}
