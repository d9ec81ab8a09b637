/*
 * Runnable that accepts the call with the stored id through the service's SIP provider; it does
 * nothing when there is no provider, and it prints any exception instead of throwing it.
 */
package app.messaging;

import com.elvalio.itelmobiledialer.service.DialerService;

public class AcceptCallTask implements Runnable {

	public final String callId;
	public final DialerService service;

	public AcceptCallTask(DialerService service, String callId) {
		this.service = service;
		this.callId = callId;
	}

	@Override
	public void run() {
		try{
			if (DialerService.getSipProvider(service) != null) {
				DialerService.getSipProvider(service).acceptCall(callId);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
