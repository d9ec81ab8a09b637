/*
 * Hands out a phone number's call log as LiveData from the call log DAO. Nothing is cached here,
 * so every call asks the DAO again.
 */
package contact.details;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.chat.storage.CallLog2;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;

public class ContactHistoryViewModel extends ViewModel {
    public LiveData<List<CallLog2>> getCallHistory(String phoneNumber) {
        return AppDatabase.getInstance().callLogDao().getCallLogs(phoneNumber);
    }
}
