/*
 * Abstract base fragment for blocked contacts that loads a Cursor through a loader and takes
 * contact callbacks and actions, with getFragmentTag giving its fixed tag.
 */
package app.blocked;

import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import app.base.ContactActions;
import app.base.ContactCallbacks;

public abstract class BlockedContactFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ContactCallbacks, ContactActions {
    public static String getFragmentTag() {
        return "BlockedContactFragment";
    }
}
