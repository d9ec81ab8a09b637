/*
 * Keeps a local store of the device's phone contacts in step with the system contacts provider,
 * and only when the dialer type is Regular. onCreate registers contactObserver on the phone and
 * contacts URIs and schedules a first load. Later loads come from provider changes or from a start
 * command carrying reload_contacts. loadContactData works on a background thread guarded by the
 * shared loading flag: it hands all current contact ids to ChatUtils for deletion, syncs rows
 * changed since last_contact_sync_time, saves the new time and broadcasts that contacts are
 * loaded.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;

import app.chat.util.ChatUtils;
import app.ui.TagLogger;
import app.config.DialerConfig;
import app.broadcast.DialerGuiBroadcaster;
import app.cache.UserSession;

import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.DialerType;

public class ContactManagerService extends Service {
  public static final TagLogger logger = new TagLogger("ContactManagerService");
  /**
   * Shared by the observer, onStartCommand and the worker thread. It is true while a load thread
   * runs, so change notifications and reload requests that arrive then are dropped, not queued.
   */
  public volatile boolean loading = false;
  public final ContentObserver contactObserver = new ContentObserver(null) {
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      if (!loading) {
        if (DialerConfig.dialerType == DialerType.Regular) {
          loadContactData();
        }
      }
    }

    @Override
    public boolean deliverSelfNotifications() {
      return true;
    }
  };
  public Handler handler;

  @Override
  public void onCreate() {
    super.onCreate();
    if (DialerConfig.dialerType == DialerType.Regular) {
      logger.info("on create - > registering content resolver");
      // Created in onCreate, so it posts to the main thread; each posted load then starts its own
      // worker thread.
      handler = new Handler();
      getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactObserver);
      getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
      handler.postDelayed(this::loadContactData, 100);
    }
  }

  @Override
  public void onDestroy() {
    if (DialerConfig.dialerType == DialerType.Regular) {
      try {
        getContentResolver().unregisterContentObserver(contactObserver);
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (DialerConfig.dialerType == DialerType.Regular) {
      if (intent != null) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("reload_contacts") && !loading) {
          // handler exists only when the dialer type is Regular, which this branch already
          // requires, and loadContactData checks loading again when it runs a second later.
          handler.postDelayed(this::loadContactData, 1000);
        }
      }
      return START_STICKY;
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    if (DialerConfig.dialerType == DialerType.Regular) {
      Intent restartService = new Intent(getApplicationContext(), ContactManagerService.class);
      restartService.setPackage(getPackageName());
      PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
      AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
      // Sets the restart for 100 ms later on the elapsed-time clock; ELAPSED_REALTIME does not
      // wake the device.
      alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePI);
    }
    super.onTaskRemoved(rootIntent);
  }

  public final void loadContactData() {
    logger.info("loadContactDataInLocalDB");

    synchronized (this) {
      if (loading) return;
      loading = true;
    }
    new Thread(() -> {
      loading = true;
      try {
        // Without contacts permission the thread returns here, so neither the sync time nor the
        // loaded broadcasts below are touched.
        if (!DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
          loading = false;
          return;
        }
        String COLUMN_UID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String[] CONTACT_PROJECT_ID = new String[]{COLUMN_UID};
        String[] CONTACT_PROJECT = new String[]{
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP,
        };

        long last_contact_sync_time = UserSession.getLong("last_contact_sync_time", 0L);
        String[] CONTACT_UPDATE_PROJECT = new String[]{String.valueOf(last_contact_sync_time)};
        // cursor1 holds only the contact ids of every phone row with a number, the full current
        // set. cursor2 holds full rows whose contact changed at or after the stored time. For
        // example, a stored time of 0 (the default when the key is absent) lets every row through,
        // so the first run syncs all contacts.
        Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECT_ID, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1", null, null);
        Cursor cursor2 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECT, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1 AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP + ">=?", CONTACT_UPDATE_PROJECT, null);

        if (cursor1 != null) {
          ChatUtils.deleteContactsFromCursor(cursor1);
        }
        if (cursor2 != null) {
          ChatUtils.syncContactsFromCursor(cursor2);
        }
        // Saved only when the queries and sync finish without an exception, so after a failed run
        // the next run covers the same range again.
        UserSession.putLong("last_contact_sync_time", System.currentTimeMillis());
      } catch (Exception e) {
        loading = false;
        e.printStackTrace();
      }
      // Reached after success or a caught exception, so listeners are signalled in both cases.
      loading = false;
      DialerGuiBroadcaster.sendGuiIntent("TYPE_CONTACT_INFO_LOADED_SIGNAL");
      sendBroadcast(new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb"));
    }).start();
  }
}
