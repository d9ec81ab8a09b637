/*
 * Takes the client out of registration while no call is in progress. It pauses registration, sends
 * a zero-valued registration, then either unpublishes presence or publishes a status. After that
 * it resets the registration display and the balance, waits half a second, and clears the shared
 * SIPProvider flags. It also flips DialerService.isServiceReady, so the first run and later runs
 * behave differently.
 */
package app.messaging;

import android.util.Log;

import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.CallState;
import com.elvalio.itelmobiledialer.signalling.data.DisplayStatus;

public class PauseRegistrationTask implements Runnable {

	public final DialerService service;

	public PauseRegistrationTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Only INITIATING or READY allow pausing; in any other call state the whole task does
		// nothing.
		if (DialerService.getSipProvider(service) != null && (SIPProvider.callState == CallState.INITIATING || SIPProvider.callState == CallState.READY)) {
			Log.i("DialerService", "Pausing registration...");
			DialerService.getSipProvider(service).pauseRegistration();
			DialerService.getSipProvider(service).registration(0);

			// When isServiceReady is already true, presence is withdrawn. On the first run, while
			// it is still false, a status may be published instead.
			if (DialerService.isServiceReady == true) {
				DialerService.getSipProvider(service).unPublish();
			} else {
				// Presence is published only when the STUN info enables IM.
				if (SIPProvider.getStunInfo().IM) {
					// Publish the current status, or offline when the dialer is not open
					if (service.isDialerOpen()) {
						DialerService.getSipProvider(service).publish(app.cache.UserSession.getStatus(), app.cache.UserSession.getStatusText());
					} else {
						DialerService.getSipProvider(service).publish("offline", app.cache.UserSession.getStatusText());
					}

				}
			}

			service.guiActionListener.updateRegistrationImage(false);
			service.guiActionListener.updateDisplayStatus(DisplayStatus.Unregistered);
			// An empty balance with source OTHERS clears the shown balance.
			service.balanceListener.updateBalance("", SIPProvider.BalanceSource.OTHERS);
			try {
				// Gives the registration and publish messages half a second before the flags are
				// cleared; an interrupt only cuts the wait short.
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}

			SIPProvider.registrationFlag = false;
			// publishFlag is cleared only when isServiceReady is true at this point, so a first
			// run that published keeps its flag.
			if (DialerService.isServiceReady == true) {
				SIPProvider.publishFlag = false;
			}

			// Marks the service ready, so the next run takes the unpublish branch.
			if (!DialerService.isServiceReady) {
				DialerService.isServiceReady = true;
			}
		}
	}

}
