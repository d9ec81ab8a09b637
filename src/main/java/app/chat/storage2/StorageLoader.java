/*
 * Collects the chat threads that hold stored images or files into a shared list of StorageItems,
 * largest first, with a grand total. reload runs the database and disk work inside
 * ChatUtils.runInBackground. It then posts the listener calls through MainThreadPoster, after
 * which each registered listener can read items and totalSize.
 */
package app.chat.storage2;

import app.chat.util.ChatUtils;
import app.database.MainThreadPoster;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageLoader {

    public static final StorageLoader INSTANCE = new StorageLoader();

    public ArrayList<StorageItem> items = new ArrayList<>();
    public List<StorageLoadListener> listeners = new ArrayList<>();
    public long totalSize = 0;


    public void reload() {
        ChatUtils.runInBackground(() -> {
            // Clearing inside the task means each reload rebuilds the list rather than appending
            // to it.
            items.clear();
            totalSize = 0;
            List<String> imageThreads = AppDatabase.getInstance().messageDao().getImageThreadIds();
            List<String> fileThreads = AppDatabase.getInstance().messageDao().getFileThreadIds();

            for (final String t : imageThreads) {
                if(t == null) {
                    continue;
                }
                // Unlike file threads below, an image thread may keep a null name; the StorageItem
                // constructor checks for it.
                String name = AppDatabase.getInstance().messageDao().getThreadName(t);
                items.add(new StorageItem(t, name, true));
            }

            for (final String t : fileThreads) {
                if(t == null) {
                    continue;
                }
                String name = AppDatabase.getInstance().messageDao().getThreadName(t);
                // A thread with no group or contact name goes by its id.
                if (name == null) {
                    name = t;
                }

                items.add(new StorageItem(t, name, false));
            }

            for (final StorageItem item : items) {
                totalSize += item.size;
            }
            // largest first
            Collections.sort(items, (a, b) -> {
                if (a.size == b.size) return 0;
                return a.size > b.size ? -1 : 1;
            });

            MainThreadPoster.getInstance().post(() -> {
                for (final StorageLoadListener listener : listeners) {
                    listener.onLoaded();
                }
            });
        });
    }
}
