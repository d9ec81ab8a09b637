package app.dashboard.favourite;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.data.dao.ContactDaoImpl;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.List;

public class FavouriteViewModel extends ViewModel {
    public FavouriteViewModel() {

    }

    /**
     * Each call returns a new LiveData from the DAO; observe it once per owner.
     */
    public LiveData<List<Contact>> getFavouriteContacts() {
        ContactDaoImpl contactDao = AppDatabase.getInstance().contactDao();
        LiveData<List<Contact>> liveData = contactDao.getFavouriteContacts();
        // Result unused; the LiveData fills only once observed.
        liveData.getValue();
        return liveData;
    }

}
