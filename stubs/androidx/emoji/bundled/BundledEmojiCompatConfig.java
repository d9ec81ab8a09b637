// Stand-in for androidx.emoji:emoji-bundled (not served where this build reaches): the
// configuration object the Application passes to EmojiCompat.init.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
    }
}
