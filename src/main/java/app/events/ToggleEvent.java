/*
 * Event pairing a name with a boolean state from the constructor.
 */
package app.events;

public class ToggleEvent extends BaseEvent {
    public String name;
    public boolean state;

    public ToggleEvent(String name, boolean state) {
        
        this.name = name;
        this.state = state;
    }

}
