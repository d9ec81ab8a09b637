/*
 * Event holding a name, a presence state, a domain and a long value, each taken from the
 * constructor argument in the same position.
 */
package app.events;

import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

public class PresenceEvent extends BaseEvent {
    public String name;
    public PresenceState clientName;
    public String domain;
    public long onPresenceGetRes;
    
    public PresenceEvent(String groupPhotoKEY, PresenceState clientName, String domain, long onPresenceGetRes) {
       this.name = groupPhotoKEY;
       this.clientName = clientName;
       this.domain = domain;
       this.onPresenceGetRes = onPresenceGetRes;
    }


}
