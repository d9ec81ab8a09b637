/*
 * Exposes a sync adapter to the Android sync framework: onBind lazily creates one SyncAdapter,
 * keeps it in a static field, reuses it for every later bind and returns its binder. The adapter's
 * sync callback only logs, so a sync run changes no data.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class ContactsSyncAdapterService extends Service {
  private static final String TAG = "SyncAdapterService";
  public static SyncAdapter syncAdapter;

  public ContactsSyncAdapterService() {
    super();
    Log.i(TAG, "ContactsSyncAdapterService constructor");
  }

  @Override
  public IBinder onBind(Intent intent) {
    Log.i(TAG, "ContatsSyncAdapterSerice onBind function");
    Log.i(TAG, "ContatsSyncAdapterSerice getSyncAdapter");
    if (syncAdapter == null)
      syncAdapter = new SyncAdapter(this, true);
    return syncAdapter.getSyncAdapterBinder();
  }

  public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
      super(context, autoInitialize);
      Log.i(TAG, "Sync adapter created");
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String str, ContentProviderClient contentProviderClient, SyncResult syncResult) {
      Log.i(TAG, "Sync adapter called");
    }

  }

}
