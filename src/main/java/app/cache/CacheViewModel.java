package app.cache;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.chat.storage.GroupTable;
import app.chat.storage.Subscriber;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.List;

public class CacheViewModel extends ViewModel {
    /**
     * These queries are created when the ViewModel is built, once per owner scope.
     */
    public LiveData<List<Contact>> contactsLive = AppDatabase.getInstance().contactDao().getAllContacts();
    public LiveData<List<Subscriber>> membersLive = AppDatabase.getInstance().presenceDao().getSubscribers();
    public LiveData<List<GroupTable>> groupsLive = AppDatabase.getInstance().groupDao().getGroups();

    public LiveData<List<Contact>> getContactsLive() {
        return contactsLive;
    }

    public LiveData<List<Subscriber>> getMembersLive() {
        return membersLive;
    }

    public LiveData<List<GroupTable>> getGroupsLive() {
        return groupsLive;
    }
}
