/*
 * Shared atomic counter supplying view ids where View.generateViewId() is unavailable.
 */
package app.group.contacts;

import java.util.concurrent.atomic.AtomicInteger;

/*
 * Source of view ids where View.generateViewId() is not available
 */
public class IdCounter {
    public static final AtomicInteger idCounter = new AtomicInteger(1);
}
