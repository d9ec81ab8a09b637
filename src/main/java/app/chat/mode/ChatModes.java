/*
 * Holds three mode numbers as public static, non-final ints on a DialerActivity subclass.
 */
package app.chat.mode;

import app.ui.DialerActivity;

public class ChatModes extends DialerActivity {

    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;

}
