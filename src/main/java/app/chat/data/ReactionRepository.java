package app.chat.data;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.dao.ReactionDaoImpl;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Changes stored reactions.
 */
public class ReactionRepository {

    public static class ReactionUpdater {

        /**
         * Moves one sender's reaction on a message to a new index and time.
         */
        public static void updateReaction(String ocid, String sender, int reactionIndex, long reactionTime) {
            ReactionDaoImpl dao = AppDatabase.getInstance().reactionDao();
            dao.database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = dao.updateIndexStatement.acquire();
            statement.bindLong(1, reactionIndex);
            statement.bindLong(2, reactionTime);
            if (ocid == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, ocid);
            }
            if (sender == null) {
                statement.bindNull(4);
            } else {
                statement.bindString(4, sender);
            }
            dao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
                dao.updateIndexStatement.release(statement);
            }
        }
    }
}
