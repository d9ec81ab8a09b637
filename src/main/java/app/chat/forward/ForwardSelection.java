/*
 * One shared instance under two names holds a mutable list of chosen forward items.
 */
package app.chat.forward;

import java.util.ArrayList;
import java.util.List;

public class ForwardSelection {

    public static final ForwardSelection instance = new ForwardSelection();
    public static final ForwardSelection INSTANCE = instance;

    public List<ForwardItem> items = new ArrayList<>();

}
