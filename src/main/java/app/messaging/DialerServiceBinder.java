/*
 * Binds to the local DialerService and gives callers its instance. bind() starts the binding, and
 * the connection callback stores the service and wakes threads blocked in getService() through the
 * shared lock. getService() polls for the service until the callback has delivered it, so it must
 * not run on the thread that delivers service callbacks. unbind() and a disconnect both clear the
 * bound state.
 */
package app.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.elvalio.itelmobiledialer.service.DialerService;

public class DialerServiceBinder {

	public volatile DialerService service = null;
	public volatile boolean bound = false;
	public Context context = null;
	public Object lock = new Object();

	public DialerServiceBinder(Context c) {
		this.context = c;
	}

	public DialerServiceBinder bind() {

		// Repeated calls are ignored while bound, so bind() is idempotent and returns this for
		// chaining.
		if (bound == false) {
			try {
				Log.d("DialerServiceBinder", "Requested for binding service");
				context.bindService(new Intent(context, DialerService.class), connection, Context.BIND_AUTO_CREATE);
				// The flag is set as soon as the request is made, before the service is connected,
				// so getService() waits instead of returning null.
				bound = true;
				Log.d("DialerServiceBinder", "Requested for binding service");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this;
	}

	public void unbind() {
		if (bound == true) {
			context.unbindService(connection);
			bound = false;
			Log.d("DialerServiceBinder", "Service unbinded");
		}
	}

	public DialerService getService() {
		if (bound) {
			Log.d("DialerServiceBinder", "Read bounded service");
			// Each pass waits at most 200 ms, or less when onServiceConnected notifies, so the
			// total wait is about 4 seconds at most.
			int trialCount = 0;
			// Wait up to 20 times 200 ms for the connection
			while (service == null) {
				Log.d("DialerServiceBinder", "Service not yet connected");
				synchronized (lock) {
					try {
						lock.wait(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// On the twentieth timeout the current value is returned, which is still null
					// if the connection never arrived.
					if (++trialCount == 20) {
						return service;
					}
				}
			}
			Log.d("DialerServiceBinder", "Returning service object");
			return service;
		} else {
			return null;
		}
	}

	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Get the DialerService instance from its binder
			DialerService.LocalBinder lbinder = (DialerService.LocalBinder) binder;
			// The cast holds only for an in-process binder from DialerService.
			service = lbinder.getService();
			Log.d("DialerServiceBinder", "Service connected");
			synchronized (lock) {
				try {
					// Wakes one waiting getService() caller; other waiters notice the non-null
					// service on their next 200 ms timeout.
					lock.notify();
					Log.d("DialerServiceBinder", "Releasing Service Lock");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("DialerServiceBinder", "Service disconnected");
			// Clearing bound here means a later bind() requests a fresh binding without unbind()
			// having been called.
			service = null;
			bound = false;
		}
	};

}
