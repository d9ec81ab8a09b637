/*
 * Abstract cursor-loader dialog fragment whose selected ids sit in a static set shared by all
 * instances.
 */
package app.ui2;

import android.database.Cursor;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;

import java.util.HashSet;

public abstract class ContactPickerDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    
    public static HashSet<String> selectedIds = new HashSet<String>();
    
}
