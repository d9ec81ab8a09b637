/*
 * Row model for the number list, carrying only a position.
 */
package contact.details;

import app.config.ChatSettingsConfig;

public class OptionItem {
    public int position;

    public OptionItem() {
        boolean enabled = ChatSettingsConfig.enabled;
    }
}
