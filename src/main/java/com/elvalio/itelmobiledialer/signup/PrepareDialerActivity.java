/*
 * Shows a full-screen spinner while it resets local subscriber data, saves a default notification
 * setting and requests contacts permission on regular dialers. On PBX dialers it also pulls server
 * contacts page by page into the database. loadAndSaveContacts and contactSyncListener form the
 * paging loop: each saved page bumps pageNumber and fetches the next, until an empty or null page
 * sends the contacts-loaded broadcast. contactLoadedReceiver catches that broadcast, marks
 * contacts as loaded, sends the start-registration broadcast and launches the dashboard ten
 * seconds later.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.util.ChatUtils;
import app.cache.Preferences;
import app.cache.UserSession;
import app.database.MainThreadPoster;
import app.data.dao.PresenceDao;
import app.chat.data.ChatStore;
import app.chat.storage.CustomNotificationParam;
import app.chat.storage.CustomNotificationParam.CustomNotificationParamBuilder;
import app.chat.storage.Subscriber;
import app.chat.storage.Subscriber.SubscriberBuilder;
import app.config.DialerConfig;
import app.dialer.core.contacts.sync.ContactResolver;
import app.dialer.core.contacts.sync.ContactSyncListener;
import app.ui2.DraftPreferences;
import app.notification.NotificationHelper;
import app.ui.DialerActivity;
import app.ui.TagLogger;
import app.util.DialerUtils;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.util.DebugLog;
import com.elvalio.material.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrepareDialerActivity extends DialerActivity {

	/**
	 * Bound in onCreate; setStatusText checks it for null in case text arrives before that.
	 */
	public TextView infoText;
	public ImageView progressBar;
	
	public static final TagLogger logger = new TagLogger("ContactSyncApi");

	/**
	 * Zero-based page index passed to ContactResolver; the shown code only ever increments it and
	 * never resets it.
	 */
	public int pageNumber = 0;
	public ContactSyncListener contactSyncListener = new ContactSyncListener() {
		@Override
		public void onSyncCompleted(long syncTime) {
			// Resolver state is cleared before the contacts-loaded broadcast goes out.
			ContactResolver.getInstance().reset();
			sendContactsLoadedBroadcast();
		}

		@Override
		public void onPageSaved() {
			pageNumber++;
			// Loads the next page using the incremented number; the chain ends on an empty or null
			// page, or stops on an error with no retry.
			loadAndSaveContacts(contactSyncListener);
		}
	};

	public BroadcastReceiver contactLoadedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Contacts are marked loaded first, then registration is requested, then the dashboard
			// launch is scheduled.
			Log.i("contact_status", "received");
			UserSession.setContactsLoaded(true);
			broadcastStartRegistration();
			scheduleMainLaunch();
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.time_waste_activity_layout);
		infoText = findViewById(R.id.tvInfo);
		startService(new Intent(PrepareDialerActivity.this, DialerService.class));
		if (getIntent().hasExtra("KEY_IS_BACK_UP_RESTORED")) {
			boolean isBackUpRestored = getIntent().getBooleanExtra("KEY_IS_BACK_UP_RESTORED", false);
		}
		IntentFilter filter = new IntentFilter(
				"com.elvalio.itelmobiledialer.contactloadedtolocaldb");
		// Registered with the global registerReceiver, which matches sendContactsLoadedBroadcast
		// using sendBroadcast rather than LocalBroadcastManager; unregistered in onDestroy.
		registerReceiver(contactLoadedReceiver, filter);

		// Called before the background task below first touches AppDatabase.
		Preferences.markReadyToCreateDb();

		// Database work runs off the main thread; only the permission request is posted back,
		// because it needs this activity.
		ChatUtils.runInBackground(() -> {
			// Runs the subscriber DAO's shared update statement inside a transaction
			PresenceDao subscriberDao = AppDatabase.getInstance().presenceDao();
			subscriberDao.database.assertNotSuspendingTransaction();
			// The statement comes from the DAO's shared pool and must be released, which the
			// finally block always does.
			SupportSQLiteStatement statement = subscriberDao.updateStatement.acquire();
			subscriberDao.database.beginTransaction();
			try {
				statement.executeUpdateDelete();
				// If executeUpdateDelete throws, this line is skipped, so endTransaction rolls the
				// update back.
				subscriberDao.database.setTransactionSuccessful();
			} finally {
				subscriberDao.database.endTransaction();
				subscriberDao.updateStatement.release(statement);
			}
			// Sync state and the in-memory subscriber data are cleared only after the table update
			// has finished.
			AppDatabase.getInstance().subscriberLookupDao().clearAll();
			ChatStore.INSTANCE.clearSubscriberData();

			CustomNotificationParamBuilder paramBuilder = CustomNotificationParam.newBuilder()
					.setTarget("default");
			// The device's current default ringtone and notification sound are stored as URI
			// strings.
			paramBuilder.callRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
			paramBuilder.callVibration = 1;
			paramBuilder.messageRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
			paramBuilder.messageVibration = 1;
			paramBuilder.popupNotification = true;
			// Default Notification Param
			CustomNotificationParam param = paramBuilder
					.setNotificationId("incoming_message_notification_channel-0")
					.build();
			AppDatabase.getInstance().customNotificationDao().insert(param);
			// For Notification Channel

			NotificationHelper.instance.createChannels();
			Preferences.putBoolean("USER_READY_FOR_NOTIFICATION", true);


			// Runs on the main thread once the database work above is done.
			MainThreadPoster.getInstance().post(() -> {
				if (DialerConfig.dialerType == DialerType.Regular) {
					DangerousPermission.ContactsPermission.getAccess(this).requestPermission(PrepareDialerActivity.this,
							new AppPermissionListener() {
								@Override
								public void onPermissionGranted() {
									Intent contact_manager_service_intent = new Intent(getApplicationContext(), ContactManagerService.class);
									// Asks ContactManagerService to reload contacts; if the
									// permission is rejected, nothing is started.
									contact_manager_service_intent.putExtra("reload_contacts", true);
									startService(contact_manager_service_intent);

								}

								@Override
								public void onPermissionRejected() {

								}
							}, "Application needs contacts permission");
				}
			});
		});

		AccountPreference.register(getApplicationContext());
		DraftPreferences.clearDrafts(getApplicationContext());
		// The registration broadcast goes out 300 ms after creation, whether or not contacts have
		// loaded.
		DialerUtils.getMainHandler().postDelayed(this::sendStartRegistration, 300);

		progressBar = findViewById(R.id.progressBar);

		RotateAnimation rotate = new RotateAnimation(
				0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
		);
		rotate.setDuration(1000);
		// With one initial run plus 500 repeats of 1000 ms, the spinner turns for about 501
		// seconds.
		rotate.setRepeatCount(500);
		rotate.setInterpolator(new LinearInterpolator());

		progressBar.startAnimation(rotate);

		startPbxContactSync();
	}

	/**
	 * Does nothing unless the dialer is PBX; after a 3000 ms delay it starts paging from the
	 * current pageNumber, which is 0 on first use.
	 */
	public void startPbxContactSync(){
		if (DialerConfig.dialerType == DialerType.Pbx) {
			ChatUtils.configureFileApi();
			DialerUtils.getMainHandler().postDelayed(() -> {
				setStatusText(getString(R.string.requestingContactFromServer));
				loadAndSaveContacts(contactSyncListener);
			}, 3000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground ends the activity, which runs onDestroy and unregisters
		// contactLoadedReceiver.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// SHOW_NOTIFICATION is also set to true when the dashboard launch fires.
		Preferences.putBoolean2("SHOW_NOTIFICATION", true);
		unregisterReceiver(contactLoadedReceiver);

	}
	
	

	@Override
	public void onBackPressed() {}
	
	public final void sendContactsLoadedBroadcast() {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb");
		sendBroadcast(intent);
	}
	
	/**
	 * If the fetch fails, the error text is shown and paging stops. A null list completes the sync
	 * with time 0, and an empty list completes it with the page's syncTime. Otherwise the page is
	 * saved in the background and onPageSaved is called. Example: pages 0 and 1 hold contacts and
	 * page 2 is empty, so completion happens with page 2's syncTime.
	 */
	public final void loadAndSaveContacts(ContactSyncListener contactSyncListener) {
		logger.info("loadAndSave pageNumber = " + pageNumber);
		// Resolver state is reset before every page request, not only at completion.
		ContactResolver.getInstance().reset();
		ContactResolver.getInstance().loadContacts(pageNumber, (exception, result) -> {
			if (exception != null) {
				logger.error(exception);
				setStatusText(exception.getLocalizedMessage());
				return;
			}
			List<Contact> contacts = result.contacts;
			setStatusText(getString(R.string.savingContactsFromServer));
			if (contacts != null) {
				logger.info("loadAndSave got " + contacts.size() + " contacts");

				if (contacts.size() == 0) {
					// Uses the listener passed in, while the other branches use the field.
					contactSyncListener.onSyncCompleted(result.syncTime);
					return;
				}

				ChatUtils.runInBackground(() -> {
					for (Contact contact : contacts) {
						contact.prepare();
					}

					// Contacts are inserted in one batch; the log shows how many row ids came
					// back.
					List<Long> insertedIds = AppDatabase.getInstance().contactDao().insertAll(contacts);
					logger.info("loadAndSave saved " + insertedIds.size() + " contacts");

					for (Contact contact : contacts) {
						// Each subscriber insert has its own catch, so one failure does not skip
						// the remaining contacts or the next page.
						try {
							contact.prepare();

							SubscriberBuilder builder = Subscriber.newBuilder();
							builder.subscriberId = contact.processedNumber;
							builder.name = contact.name;
							builder.presenceNote = "";
							builder.buddyPublicKey = contact.publicKey;
							builder.buddySeed = contact.seed;
							builder.lookupKey = contact.lookupKey;
							Subscriber subscriber = builder.build();

							long rowId = AppDatabase.getInstance().presenceDao().insert(subscriber);
							logger.info(subscriber.subscriberId + " subscriber inserted at " + rowId);
						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e);
						}
					}
					// Called only after every contact in the page has been tried, which moves the
					// loop to the next page.
					this.contactSyncListener.onPageSaved();
				});
			} else {
				// no more data, finish the sync
				this.contactSyncListener.onSyncCompleted(0);
			}
		});
	}

	public final void setStatusText(String text) {
		// Posted to the main looper, so background and resolver callbacks can call this method.
		DialerUtils.getMainLooperHandler().post(() -> {
			if (infoText != null) {
				infoText.setText(text);
			}
		});
	}
	
	public final void scheduleMainLaunch() {
		// A new Timer is created for each call and fires once after 10000 ms on its own thread;
		// the activity may already have finished by then.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Preferences.putBoolean2("SHOW_NOTIFICATION", true);
				Intent intent = new Intent(PrepareDialerActivity.this, DialerUtils.getDashboardClass());
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard instance forward and clears
				// the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				timer.cancel();
			}
		}, 10000);
	}

	/**
	 * Sends the same intent as broadcastStartRegistration, but through the application context and
	 * inside a synchronized block.
	 */
	public final synchronized void sendStartRegistration() {
		DebugLog.log("sending startRegistration");
		Intent dialerGuiIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerGuiIntent.putExtra("start_registration", "");
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(dialerGuiIntent);
	}

	public final void broadcastStartRegistration() {
		Intent dialerGuiIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		dialerGuiIntent.putExtra("start_registration", "");
		LocalBroadcastManager.getInstance(this).sendBroadcast(dialerGuiIntent);
	}


}
