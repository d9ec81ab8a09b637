package app.chat.animation;

import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Messages whose rows fade out as they burn. A message is listed from the moment its burn timer
 * runs out until its row is gone.
 */
public class AnimatedMessageIds {
    public static final Set<String> ids = Collections.synchronizedSet(new HashSet<>());
    public static final Set<String> animatingIds = ids;

    /**
     * Fades the row out; the id stays listed so a rebind keeps it faded.
     */
    public static void playAnimation(String messageId, View view) {
        ids.add(messageId);
        view.animate().alpha(0f).setDuration(1000).start();
    }
}
