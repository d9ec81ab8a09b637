/*
 * Shows one paged chat list, chosen by the list type in its arguments. The view model is created
 * in onBecomeVisible, not in onCreateView, so loading starts only once the page is shown; until
 * then handle ignores queries. Each query change stores the text on the view model and the
 * adapter, then observes the paged list again. Every emission feeds the adapter, hides the
 * progress bar and shows or hides the empty view.
 */
package chat.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.chat.ui.VisibleHintFragment;
import app.paging.SearchListener;
import app.config.GuiConfig;
import app.databinding.IdNamePair;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.material.R;

public class ChatListFragment extends VisibleHintFragment implements SearchListener {

    public IdNamePair binding;
    public ChatListAdapter adapter;
    public ChatListBaseViewModel viewModel;
    /**
     * 0 means default, 1 typed, 2 group. Type 2 also sets the adapter's boolean flag in
     * onCreateView.
     */
    public int listType;

    public static String LIST_TYPE_KEY = "list_type_key";

    public static Fragment newInstance(int listType) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LIST_TYPE_KEY, listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to 0, the default list.
            listType = getArguments().getInt(LIST_TYPE_KEY, 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.chat_list_fragment, container, false);
        adapter = new ChatListAdapter(getActivity(), listType == 2);
        // Divider lines are added only for the Vertex GUI type and only when a context is
        // available.
        if (GuiConfig.callLogGui == GuiType.Vertex && getContext() != null) {
            binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                    DividerItemDecoration.VERTICAL));
        }
        binding.recyclerView.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onBecomeVisible() {
        // ViewModelProviders keeps one instance per class for this fragment, so becoming visible
        // again reuses the same view model.
        if (listType == 1) {
            viewModel = ViewModelProviders.of(this).get(ChatListTypedViewModel.class);
        } else if (listType == 2) {
            viewModel = ViewModelProviders.of(this).get(ChatListGroupViewModel.class);
        } else {
            viewModel = ViewModelProviders.of(this).get(ChatListDefaultViewModel.class);
        }
        observeData();
    }

    public void observeData() {
        viewModel.getPagedList().observe(this, new Observer<PagedList<ChatListItem>>() {
            @Override
            public void onChanged(PagedList<ChatListItem> result) {
                adapter.submitList(result);
                adapter.notifyDataSetChanged();
                binding.progressBar.setVisibility(View.GONE);
                // The empty view follows the size of each emitted list; for example, a search with
                // no matches shows it.
                if (result.size() == 0) {
                    binding.emptyView.setVisibility(View.VISIBLE);
                } else {
                    binding.emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void handle(String query) {
        if (viewModel == null) {
            return;
        }
        // Order matters: the query goes to the view model before observeData, so the observer gets
        // the list built for the new text.
        viewModel.setQuery(this, query);
        adapter.searchQuery = query;
        observeData();
    }
}
