package com.elvalio.itelmobiledialer.appDatabase;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.chat.storage.BlockEntry;
import app.chat.storage.BurnMessageInfo;
import app.chat.storage.CallLog2;
import app.chat.storage.CustomNotificationParam;
import app.chat.storage.DidEntity;
import app.chat.storage.GroupMessageEligible;
import app.chat.storage.GroupTable;
import app.chat.storage.HiddenMessage;
import app.chat.storage.LocationRequest;
import app.chat.storage.MelteTra;
import app.chat.storage.Message2;
import app.chat.storage.MessageHistoryTime;
import app.chat.storage.MessageStatus2;
import app.chat.storage.MultipartMessage;
import app.chat.storage.Persistent;
import app.chat.storage.RateEntry;
import app.chat.storage.Reaction;
import app.chat.storage.RechargeEntry;
import app.chat.storage.RetryRecord;
import app.chat.storage.SubscribedPackage;
import app.chat.storage.Subscriber;
import app.chat.storage.SubscriberLookup;
import app.chat.storage.TopupLog;
import app.data.dao.BlockDaoImpl;
import app.data.dao.BurnMessageDao;
import app.data.dao.BurnMessageDaoImpl;
import app.data.dao.CallLogDao;
import app.data.dao.CallLogDao3;
import app.data.dao.ChannelDao;
import app.data.dao.ContactDao;
import app.data.dao.MessageStatusDaoImpl;
import app.data.dao.GroupTableDaoImpl;
import app.data.dao.ContactDaoImpl;
import app.data.dao.MelteTraDao;
import app.data.dao.CustomNotificationParamDao;
import app.data.dao.EntityDao;
import app.data.dao.GroupEligibleDao;
import app.data.dao.HiddenMessageDaoImpl;
import app.data.dao.InsertableDao;
import app.data.dao.ItemDao;
import app.data.dao.BlockDao;
import app.data.dao.ItemDao3;
import app.data.dao.MessageStatusDao;
import app.data.dao.MelteTraDaoImpl;
import app.data.dao.MessageDao;
import app.data.dao.LocationRequestDao;
import app.data.dao.MessageDao3;
import app.data.dao.MiscDao;
import app.data.dao.NonceDao;
import app.data.dao.NumberDao;
import app.data.dao.PackageDao;
import app.data.dao.PresenceDao;
import app.data.dao.RateDao;
import app.data.dao.ReactionDaoImpl;
import app.data.dao.RecordDao;
import app.data.dao.SettingsDao;
import app.data.dao.GroupTableDao;
import app.data.dao.SubscribedPackageDaoImpl;
import app.data.dao.SubscriberLookupDao;
import app.data.dao.SubscriberLookupDaoImpl;
import app.data.dao.TopUpDao;
import app.database.DatabaseMigrations;
import app.ui.AppContext;

/**
 * The app's one Room database, schema version 2; AppDatabase_Impl creates and checks its tables.
 * getInstance() builds it on first use from the application context. Each DAO has one accessor
 * named after what it keeps.
 */
@Database(entities = {BlockEntry.class, CallLog2.class, com.elvalio.itelmobiledialer.appDatabase.entities.Contact.class,
        DidEntity.class, GroupTable.class, GroupMessageEligible.class, LocationRequest.class, Message2.class,
        HiddenMessage.class, Persistent.class, MessageHistoryTime.class, MessageStatus2.class, MultipartMessage.class,
        RateEntry.class, RechargeEntry.class, RetryRecord.class, SubscribedPackage.class, Subscriber.class,
        SubscriberLookup.class, TopupLog.class, BurnMessageInfo.class, MelteTra.class, CustomNotificationParam.class,
        Reaction.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "app_database";

    /**
     * Set once by getInstance(); a test may put an in-memory database here first.
     */
    public static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(AppContext.getInstance().context, AppDatabase.class, DATABASE_NAME)
                            .addMigrations(DatabaseMigrations.migrationFor(1, 2))
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract CallLogDao3 getCallLogDao3();

    public abstract PackageDao getPackageDao();

    public abstract SubscriberLookupDao getSubscriberLookupDao();

    public abstract MessageDao3 getMessageDao3();

    public abstract GroupTableDao getGroupTableDao();

    public abstract MiscDao getGroupEligibleDao2();

    public abstract ContactDao getContactDao();

    public abstract BlockDao getBlockDao();

    public abstract MessageStatusDao getMessageStatusDao();

    public abstract RecordDao getRecordDao();

    public abstract LocationRequestDao getLocationRequestDao();

    public abstract SettingsDao getSettingsDao();

    public abstract ChannelDao getChannelDao();

    public abstract NumberDao getNumberDao();

    public abstract ItemDao getItemDao();

    public abstract ItemDao3 getRateDao2();

    public abstract InsertableDao getInsertableDao();

    public abstract BurnMessageDao getBurnMessageDao();

    public abstract MelteTraDao getMelteTraDao();

    public abstract EntityDao getEntityDao();

    public MessageDao messageDao() {
        return (MessageDao) getMessageDao3();
    }

    public ContactDaoImpl contactDao() {
        return (ContactDaoImpl) getContactDao();
    }

    public PresenceDao presenceDao() {
        return (PresenceDao) getPackageDao();
    }

    public SubscriberLookupDaoImpl subscriberLookupDao() {
        return (SubscriberLookupDaoImpl) getSubscriberLookupDao();
    }

    public GroupTableDaoImpl groupDao() {
        return (GroupTableDaoImpl) getGroupTableDao();
    }

    public GroupEligibleDao groupEligibleDao() {
        return (GroupEligibleDao) getGroupEligibleDao2();
    }

    public CallLogDao callLogDao() {
        return (CallLogDao) getCallLogDao3();
    }

    public BlockDaoImpl blockDao() {
        return (BlockDaoImpl) getBlockDao();
    }

    public MessageStatusDaoImpl statusDao() {
        return (MessageStatusDaoImpl) getMessageStatusDao();
    }

    public ReactionDaoImpl reactionDao() {
        return (ReactionDaoImpl) getRecordDao();
    }

    public CustomNotificationParamDao customNotificationDao() {
        return (CustomNotificationParamDao) getChannelDao();
    }

    public HiddenMessageDaoImpl hiddenMessageDao() {
        return (HiddenMessageDaoImpl) getNumberDao();
    }

    public TopUpDao topUpDao() {
        return (TopUpDao) getItemDao();
    }

    public RateDao rateDao() {
        return (RateDao) getRateDao2();
    }

    public SubscribedPackageDaoImpl subscribedPackageDao() {
        return (SubscribedPackageDaoImpl) getInsertableDao();
    }

    public BurnMessageDaoImpl burnMessageDao() {
        return (BurnMessageDaoImpl) getBurnMessageDao();
    }

    public MelteTraDaoImpl melteTraDao() {
        return (MelteTraDaoImpl) getMelteTraDao();
    }

    public NonceDao nonceDao() {
        return (NonceDao) getEntityDao();
    }
}
