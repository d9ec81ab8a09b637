package app.chat.data;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Answers whether a number is on the blocked list.
 */
public class BlockRepository {
    public static final BlockRepository instance = new BlockRepository();

    public static BlockRepository getInstance() {
        return instance;
    }

    public boolean isBlocked(String number) {
        return AppDatabase.getInstance().blockDao().containsNumber(number);
    }
}
