/*
 * Reads and writes subscriber rows through the Room DAOs of AppDatabase, using one shared
 * INSTANCE. Lookups and inserts call DAO methods. Updates and deletes run the DAO's prepared
 * statements directly, always in the same order: assert, acquire, bind by position, execute in a
 * transaction, then release in finally. Each position means what the statement held in the DAO
 * says, and arguments are not always bound in the order they are passed. Clearing or deleting also
 * touches the subscriber lookup table, in a second, separate transaction.
 */
package app.chat.data;

import android.util.Log;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.chat.storage.Subscriber;
import app.data.dao.PresenceDao;
import app.data.dao.SubscriberLookupDaoImpl;
import app.util.StringUtils;
import app.ui.AppContext;
import app.ui.AppUtil;
import app.util.DialerUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;

public class ChatStore {
    public static final ChatStore INSTANCE = new ChatStore();

    public Subscriber getSubscriber(String remoteNumber) {
        return AppDatabase.getInstance().presenceDao().getSubscriber(remoteNumber);
    }

    /**
     * Binds remoteNumber first, profilePhoto second and cpublickey third; any null becomes SQL
     * NULL.
     */
    public void updateSubscriber(String cpublickey, String remoteNumber, String profilePhoto) {
        PresenceDao dao = AppDatabase.getInstance().presenceDao();
        // Room's check that no suspending transaction is open, run before blocking work on the
        // database.
        dao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = dao.updateSubscriberStatement.acquire();
        if (remoteNumber == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, remoteNumber);
        }
        if (profilePhoto == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, profilePhoto);
        }
        if (cpublickey == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, cpublickey);
        }
        dao.database.beginTransaction();
        try {
            // If execute throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // update back. Releasing in finally returns the shared statement to the DAO either
            // way.
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            dao.updateSubscriberStatement.release(statement);
        }
    }

    /**
     * Returns an empty holder unless a row exists for the given key with both the buddy key and
     * the seed non-null. An empty string in either becomes null, so key "" and seed "s" give
     * publicKey null and seed "s".
     */
    public E2EPublicKeySeedAndPrivateKeyHolder getKeyHolder(String ownPublicKey) {
        E2EPublicKeySeedAndPrivateKeyHolder e2EPublicKeySeedAndPrivateKeyHolder = new E2EPublicKeySeedAndPrivateKeyHolder();
        Subscriber subscriber = getSubscriber(ownPublicKey);
        if (!(subscriber == null || subscriber.buddyPublicKey == null || subscriber.buddySeed == null)) {
            String str = null;
            e2EPublicKeySeedAndPrivateKeyHolder.publicKey = subscriber.buddyPublicKey.equals("") ? null : subscriber.buddyPublicKey;
            if (!subscriber.buddySeed.equals("")) {
                str = subscriber.buddySeed;
            }
            e2EPublicKeySeedAndPrivateKeyHolder.seed = str;
        }
        return e2EPublicKeySeedAndPrivateKeyHolder;
    }

    /**
     * Strips the international prefix, puts % in front and looks that string up. The % acts as a
     * wildcard only if the DAO query compares with LIKE.
     */
    public boolean hasSubscriberMatching(String str) {
        return getSubscriber(StringUtils.newBuilder("%").append(AppUtil.stripInternationalPrefix(str)).toString()) != null;
    }

    public boolean hasSubscriber(String str) {
        return getSubscriber(str) != null;
    }

    /**
     * Syncs the subscriber lookup first, then returns false without writing if the row already
     * exists. Otherwise it inserts a row with the contact's name (empty when there is none), its
     * lookup key (which may be null) and an empty presence note, and returns true.
     */
    public boolean addSubscriber(String remoteNumber) {
        DialerUtils.syncSubscriberLookup(AppContext.getInstance().context, remoteNumber);
        boolean subscriber = getSubscriber(remoteNumber) != null;
        if (subscriber) {
            Log.d("DatabaseConstants", "got Subscriber: returning...");
            return false;
        }
        String str = AppDatabase.getInstance().contactDao().getNameByNumber(remoteNumber);
        String str2 = AppDatabase.getInstance().contactDao().getLookupKey(remoteNumber);
        Subscriber.SubscriberBuilder newBuilder = Subscriber.newBuilder();
        newBuilder.subscriberId = remoteNumber;
        if (str == null) {
            str = "";
        }
        newBuilder.name = str;
        newBuilder.presenceNote = "";
        newBuilder.lookupKey = str2;
        Subscriber newSubscriber = newBuilder.build();
        AppDatabase.getInstance().presenceDao().insert(newSubscriber);
        return true;
    }

    /**
     * Binds i, str, l and then subscriberId; a null str, l or subscriberId becomes SQL NULL.
     */
    public void updateSubscriberExtras(String subscriberId, int i, String str, Long l) {
        PresenceDao dao = AppDatabase.getInstance().presenceDao();
        dao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = dao.updateExtrasStatement.acquire();
        statement.bindLong(1, i);
        if (str == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, str);
        }
        if (l == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, l);
        }
        if (subscriberId == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, subscriberId);
        }
        dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            dao.updateExtrasStatement.release(statement);
        }
    }

    /**
     * Binds i, l and then str, with nulls stored as SQL NULL.
     */
    public void updateSubscriberTimestamp(String str, int i, Long l) {
        PresenceDao dao = AppDatabase.getInstance().presenceDao();
        dao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = dao.updateTimestampStatement.acquire();
        statement.bindLong(1, i);
        if (l == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, l);
        }
        if (str == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str);
        }
        dao.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
        } finally {
            dao.database.endTransaction();
            dao.updateTimestampStatement.release(statement);
        }
    }

    /**
     * Does nothing when the contact DAO has no lookup key for subscriberId. The key is bound
     * without a null check because this branch ensures it is non-null; publicKey and subscriberId
     * follow it.
     */
    public void updateSubscriberKey(String subscriberId, String publicKey) {
        String lookupKey = AppDatabase.getInstance().contactDao().getLookupKey(subscriberId);
        if (lookupKey != null) {
            PresenceDao dao = AppDatabase.getInstance().presenceDao();
            dao.database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = dao.updateKeyStatement.acquire();
            statement.bindString(1, lookupKey);
            if (publicKey == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, publicKey);
            }
            if (subscriberId == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, subscriberId);
            }
            dao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
            } finally {
                dao.database.endTransaction();
                dao.updateKeyStatement.release(statement);
            }
        }
    }

    /**
     * Empties the presence table and then the lookup table, in two separate transactions. If the
     * second fails, the first stays committed.
     */
    public void clearSubscriberData() {
        PresenceDao presenceDao = AppDatabase.getInstance().presenceDao();
        presenceDao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement presenceStatement = presenceDao.deleteAllStatement.acquire();
        presenceDao.database.beginTransaction();
        try {
            presenceStatement.executeUpdateDelete();
            presenceDao.database.setTransactionSuccessful();
        } finally {
            presenceDao.database.endTransaction();
            presenceDao.deleteAllStatement.release(presenceStatement);
        }
        SubscriberLookupDaoImpl dao = AppDatabase.getInstance().subscriberLookupDao();
        dao.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = dao.__preparedStmtOfClearAll.acquire();
        dao.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
            dao.__preparedStmtOfClearAll.release(statement);
        }
    }

    /**
     * Deletes str from the presence table and then from the lookup table, each in its own
     * transaction. A null str is bound as SQL NULL in both.
     */
    public void deleteSubscriber(String str) {
        PresenceDao presenceDao = AppDatabase.getInstance().presenceDao();
        presenceDao.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement presenceStatement = presenceDao.deleteOneStatement.acquire();
        if (str == null) {
            presenceStatement.bindNull(1);
        } else {
            presenceStatement.bindString(1, str);
        }
        presenceDao.database.beginTransaction();
        try {
            presenceStatement.executeUpdateDelete();
            presenceDao.database.setTransactionSuccessful();
        } finally {
            presenceDao.database.endTransaction();
            presenceDao.deleteOneStatement.release(presenceStatement);
        }
        SubscriberLookupDaoImpl dao = AppDatabase.getInstance().subscriberLookupDao();
        dao.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = dao.__preparedStmtOfDeleteByNumber.acquire();
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        dao.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            dao.__db.setTransactionSuccessful();
        } finally {
            dao.__db.endTransaction();
            dao.__preparedStmtOfDeleteByNumber.release(statement);
        }
    }
}
