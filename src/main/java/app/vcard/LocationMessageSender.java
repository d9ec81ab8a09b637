/*
 * Acts as the location callback for one recipient. A found location becomes an outgoing message
 * broadcast, and a lookup error is passed on for the same recipient with the same outgoing-message
 * type.
 */
package app.vcard;

import android.content.Intent;
import android.location.Location;

import app.util.StringUtils;
import app.ui2.LocationFinder;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.util.IntentUtil;

public final class LocationMessageSender implements LocationFinder.LocationCallback {

    public final String recipient;

    public LocationMessageSender(String recipient) {
        this.recipient = recipient;
    }

    @Override
    public void onLocation(Location location) {
        // For example, latitude 12.5 and longitude -3.25 give the text location:{{12.5,-3.25}}.
        String text = StringUtils.builder("location:{{").append(location.getLatitude()).append(",").append(location.getLongitude()).append("}}").toString();

        MessageBag.Builder builder = MessageBag.builder();

        builder.recipient = recipient;
        builder.content = text;

        MessageBag messageBag = builder.build();

        IntentUtil.IntentType intentType = IntentUtil.IntentType.OUTGOING_MESSAGE;

        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");

        // The extra's key is the name registered for OUTGOING_MESSAGE, and its value is the
        // MessageBag that holds the recipient and the text.
        intent.putExtra(IntentUtil.intentTypeNames.get(intentType), messageBag);

        DialerUtils.broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onError(String message) {
        DialerUtils.sendIntentBroadcast(IntentUtil.IntentType.OUTGOING_MESSAGE, recipient, message);
    }
}
