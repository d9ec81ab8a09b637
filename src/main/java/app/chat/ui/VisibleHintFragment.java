package app.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * A base class for those {@link Fragment fragments} which are interested in changes to their
 * visibility based hints. Forwards the hint becoming visible to {@link #onBecomeVisible()}.
 */
abstract public class VisibleHintFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getUserVisibleHint()) {
            onBecomeVisible();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            onBecomeVisible();
        }
    }

    /**
     * Called when the fragment becomes visible to the user.
     */
    abstract public void onBecomeVisible();

}
