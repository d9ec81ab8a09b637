/*
 * Supplies message lists for a chat target as LiveData taken straight from the app database's
 * message DAO. Each method runs the group query when isGroup is true and the one-to-one query
 * otherwise, passing target unchanged. MediaDetailFragment observes getMediaItems.
 */
package app.media.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.chat.storage.Message2;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;

public class MediaDetailViewModel extends ViewModel {

    public LiveData<List<Message2>> getDocumentsByTarget(boolean isGroup, String target) {
        if (isGroup)
            return AppDatabase.getInstance().messageDao().getGroupDocuments(target);
        else
            return AppDatabase.getInstance().messageDao().getDocuments(target);
    }

    public LiveData<List<Message2>> getMediaByTarget(boolean isGroup, String target) {
        if (isGroup)
            return AppDatabase.getInstance().messageDao().getGroupMedia(target);
        else
            return AppDatabase.getInstance().messageDao().getMedia(target);
    }

    /**
     * Holds no cached LiveData, so every call goes to the DAO again.
     */
    public LiveData<List<Message2>> getMediaItems(boolean isGroup, String target) {
        if (isGroup)
            return AppDatabase.getInstance().messageDao().getGroupMediaItems(target);
        else
            return AppDatabase.getInstance().messageDao().getMediaItems(target);
    }
}
