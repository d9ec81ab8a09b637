// Stand-in for androidx.emoji:emoji (not served where this build reaches): the set-up calls the
// Application makes. The platform's own emoji font draws the emoji, so there is nothing to load.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final Config config;

    private EmojiCompat(Config config) {
        this.config = config;
    }

    public static EmojiCompat init(Config config) {
        instance = new EmojiCompat(config);
        return instance;
    }

    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
