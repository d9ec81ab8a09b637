/*
 * Keeps a started service that watches the phone-number rows of the system contacts provider and
 * runs a background load task, which ends by sending a local "contact loaded" broadcast. A load
 * starts after a delay when the service is created for a logged-in user whose local contact table
 * is empty, and again on every provider change. The static loadingContacts flag is read by
 * loadContacts and skips starting a task while it is set. onBind returns null, so only starting
 * the service works, and START_STICKY asks the system to restart it.
 */
package app.contacts;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.UserSession;
import app.chat.util.ChatUtils;
import app.data.dao.ContactDaoImpl;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.braodcast.SignalBroadcaster;

public class ContactManagerService2 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The Handler is bound to onCreate's thread, the main thread for a service, so the delayed
        // loadContacts runs there and not on the background thread that queries the database.
        final Handler handler = new Handler();
        // With notifyForDescendants set to true, a change to any row under the phone URI reaches
        // contactObserver.
        getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactObserver);
        if(UserSession.isLoggedIn()) {
            ChatUtils.runInBackground(() -> {
                ContactDaoImpl contactDao4 = AppDatabase.getInstance().contactDao();
                // Only an empty local contact table triggers this load, 500 ms after the check; a
                // filled table waits for the next provider change.
                if(contactDao4.getAll().size() == 0){
                    handler.postDelayed(this::loadContacts, 500);
                }

            });
        }
    }

    /**
     * The flag is volatile because it is written on the AsyncTask worker thread and read in
     * loadContacts on other threads.
     */
    public static volatile boolean loadingContacts = false;

    private final class ContactLoadTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected void onPreExecute() {
            Log.e("Contact ", "Loader Task started");
        }

        @Override
        protected void onPostExecute(Void voids) {
            super.onPostExecute(voids);
            // LocalBroadcastManager delivers this only to receivers registered in this app process
            // for this action; the extra key is the CONTACT_LOADED enum name, with the value true.
            Intent intent = new Intent("com.elvalio.itelmobiledialer.signal");
            intent.putExtra(SignalBroadcaster.SignalType.CONTACT_LOADED.toString(), true);
            LocalBroadcastManager.getInstance(ContactManagerService2.this).sendBroadcast(intent);
        }

        @Override
        protected Void doInBackground(Object[] objects) {
            setContactsLoading(true);
            setContactsLoading(false);
            return null;
        }
    }

    /**
     * Returns its argument unchanged, so a caller can set the flag and use the value in one
     * expression.
     */
    public static boolean setContactsLoading(boolean b) {
        ContactManagerService2.loadingContacts = b;
        return b;
    }

    public final void loadContacts() {
        // The thread-pool executor runs this task alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        if(!loadingContacts) new ContactLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        Log.d("ContactManagerService", "onDestroy()");
        // Unregistering stops the content resolver from calling onChange on this service after it
        // is destroyed.
        getContentResolver().unregisterContentObserver(contactObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    public static void scheduleContactLoad(ContactManagerService2 instance) {
        instance.loadContacts();
    }

    /**
     * Because the handler is null, onChange is not posted to a Looper and runs directly on the
     * thread that dispatches the notification.
     */
    public final ContentObserver contactObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("ContactManagerService", "on change called");
            scheduleContactLoad(ContactManagerService2.this);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means changes made by this process also trigger a reload.
            return true;
        }
    };
}
