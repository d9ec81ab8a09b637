package app.cache;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.dialer.core.data.model.ContactGroupEntry;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;

public class ContactGroupViewModel extends ViewModel {

    public LiveData<List<ContactGroupEntry>> groupList;

    /**
     * Created lazily once and reused, so every observer shares one query.
     */
    public LiveData<List<ContactGroupEntry>> getGroupList() {
        if (groupList == null) {
            groupList = AppDatabase.getInstance().contactDao().getContactGroupEntries();
        }
        return groupList;
    }
}
