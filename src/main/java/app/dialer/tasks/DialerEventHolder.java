/*
 * Static slot for one dialer event listener, shared by the whole process; the singleton instance
 * holds no state.
 */
package app.dialer.tasks;

import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;

public final class DialerEventHolder {

    public static DialerEventListener dialerEventListener;

    public static final DialerEventHolder instance = new DialerEventHolder();

}
