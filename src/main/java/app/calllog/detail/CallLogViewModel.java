/*
 * Exposes one caller's call log as display-ready rows. Each time the DAO's LiveData emits, the
 * whole list is mapped into CallLogItem objects with icon resources, duration text and a time or
 * date string.
 */
package app.calllog.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.chat.storage.CallLog2;
import app.chat.util.ChatUtils;
import app.data.dao.CallLogDao;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.material.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallLogViewModel extends ViewModel {
    public LiveData<List<CallLogItem>> callLogs;

    /**
     * It takes the caller id as a constructor argument, so the default no-argument ViewModel
     * factory cannot create it.
     */
    public CallLogViewModel(String callerUid) {
        CallLogDao dao = AppDatabase.getInstance().callLogDao();
        callLogs = Transformations.map(dao.getCallLogs(callerUid), input -> {
            List<CallLogItem> callLogItems = new ArrayList<>(input.size());
            for (CallLog2 callLog : input) {
                CallLogItem item = new CallLogItem();
                int callType, logType;
                if (callLog.isVideoCall) callType = R.drawable.ic_video_call_indicator;
                else callType = R.drawable.ic_audio_call_indicator;

                // 0 is outgoing, 1 is incoming, and any other value shows as missed.
                if (callLog.logType == 0)
                    logType = R.drawable.ic_calls_outgoing;
                else if (callLog.logType == 1)
                    logType = R.drawable.ic_calls_incoming;
                else
                    logType = R.drawable.ic_calls_missed;

                // The play icon needs a non-null, non-empty path, and 0 means no icon.
                int rFile = callLog.recordFilePath != null && callLog.recordFilePath.length() > 0 ? R.drawable.ic_audio_play : 0;
                String duration = DialerUtils.formatDuration(callLog.duration) + " " + ChatUtils.getString(R.string.min);
                String time_date;
                Date date = callLog.date;
                Date currentDate = new Date();
                // This compares elapsed milliseconds, not calendar days. A call 23 hours ago, even
                // late yesterday, shows as a time such as "09:15 PM", while one older than
                // 86,400,000 ms gets the default locale's date.
                if (currentDate.getTime() - date.getTime() < 24 * 60 * 60 * 1000) {
                    time_date = new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
                } else {
                    DateFormat dateFormat = DateFormat.getDateInstance();
                    time_date = dateFormat.format(date);
                }
                item.callType = callType;
                item.logType = logType;
                item.recordIcon = rFile;
                item.duration = duration;
                item.timeDate = time_date;
                item.filePath = callLog.recordFilePath;
                callLogItems.add(item);
            }
            return callLogItems;
        });
    }
}
