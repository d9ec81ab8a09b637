package app.dashboard.frequent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.data.dao.MessageDao;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;

public class FrequentViewModel extends ViewModel {
    public FrequentViewModel() {

    }

    /**
     * Each call asks the DAO for a LiveData, so callers should observe the result once rather than
     * call again.
     */
    public LiveData<List<FrequentEntry>> getFrequentContacts() {
        MessageDao messageDao = AppDatabase.getInstance().messageDao();
        LiveData<List<FrequentEntry>> liveData = messageDao.getFrequentEntries();
        // The result is discarded; the LiveData only gets data once it is observed.
        liveData.getValue();
        return liveData;
    }

}
