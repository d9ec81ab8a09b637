/*
 * Exposes the frequent numbers from the call log as LiveData taken straight from the DAO; each
 * call to getShortcuts queries the DAO again.
 */
package app.ui.dashboard.shortcut;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;


import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;

public class ShortcutViewModel extends ViewModel {
    public LiveData<List<ShortcutEntity>> getShortcuts() {
        LiveData<List<ShortcutEntity>> result;

        result = AppDatabase.getInstance().callLogDao().getFrequentNumbers();
        result.getValue();

        return result;
    }

}
