/*
 * Callback that receives a changed Date plus an isAutoInvoked flag.
 */
package app.util.callback;

import java.util.Date;

public interface ExpiryCallback {
    void onDateChanged(Date date, boolean isAutoInvoked);
}
