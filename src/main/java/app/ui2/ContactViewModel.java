package app.ui2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.chat.storage.GroupTable;
import app.data.dao.GroupTableDaoImpl;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

public class ContactViewModel extends ViewModel {
    public ContactViewModel() {
        super();
    }
    public LiveData<GroupTable> observeContact(String userId) {

        // The cast requires contactDao() to return a GroupTableDaoImpl, otherwise it throws
        // ClassCastException. The returned LiveData is the DAO's result for this userId.
        return AppDatabase.getInstance().groupDao().getContactLiveData(userId);
    }
}
