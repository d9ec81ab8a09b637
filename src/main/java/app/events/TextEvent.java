/*
 * Event carrying a text string and a boolean flag.
 */
package app.events;

public class TextEvent extends BaseEvent {
    public boolean flagged ;
    public String text ;

    public TextEvent(String s, boolean flag) {
        text = s;
        flagged = flag;
    }
}
