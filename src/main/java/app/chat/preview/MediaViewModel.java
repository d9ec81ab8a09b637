/*
 * Gives a conversation's image and video messages to the UI as LiveData. A flag picks the outgoing
 * or the incoming query, and both queries are filtered by caller id.
 */
package app.chat.preview;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.ArrayList;
import java.util.List;

public class MediaViewModel extends ViewModel {

    public LiveData<List<MediaMessage>> loadMedia(String callerId, boolean isOutgoing) {
        // The filter list holds only Image and Video, so the query is asked for those two MIME
        // types alone.
        ArrayList<MimeType> mimeTypes = new ArrayList<>();
        mimeTypes.add(MimeType.Image);
        mimeTypes.add(MimeType.Video);
        if (isOutgoing) {
            return AppDatabase.getInstance().messageDao().getOutgoingMedia(callerId, mimeTypes);
        } else {
            final LiveData<List<MediaMessage>> incomingMedia = AppDatabase.getInstance().messageDao().getIncomingMedia(callerId, mimeTypes);
            return incomingMedia;
        }
    }
}
