/*
 * Implements the app's Room database over a 24-table SQLite schema at version 2. createOpenHelper
 * wraps a RoomOpenHelper delegate around the platform open helper, and that delegate creates,
 * drops or validates the schema and forwards lifecycle events to registered callbacks. Those steps
 * all run before any DAO reaches the file. The same table list appears in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so a table added
 * or renamed in one place must be changed in all five. Every DAO getter builds its instance once,
 * binds it to this database and caches it in a volatile field using double-checked locking.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.CallLogDao;
import app.data.dao.LocationRequestDaoImpl;
import app.data.dao.CallLogDao3;
import app.data.dao.ChannelDao;
import app.data.dao.ContactDao;
import app.data.dao.MessageStatusDaoImpl;
import app.data.dao.GroupTableDaoImpl;
import app.data.dao.ContactDaoImpl;
import app.data.dao.MelteTraDao;
import app.data.dao.CustomNotificationParamDao;
import app.data.dao.BurnMessageDao;
import app.data.dao.BurnMessageDaoImpl;
import app.data.dao.MelteTraDaoImpl;
import app.data.dao.DidDaoImpl;
import app.data.dao.EntityDao;
import app.data.dao.GroupEligibleDao;
import app.data.dao.MiscDao;
import app.data.dao.HiddenMessageDaoImpl;
import app.data.dao.InsertableDao;
import app.data.dao.ItemDao;
import app.data.dao.BlockDao;
import app.data.dao.BlockDaoImpl;
import app.data.dao.MessageStatusDao;
import app.data.dao.MessageDao;
import app.data.dao.LocationRequestDao;
import app.data.dao.MessageDao3;
import app.data.dao.NonceDao;
import app.data.dao.NumberDao;
import app.data.dao.PackageDao;
import app.data.dao.PresenceDao;
import app.data.dao.RateDao;
import app.data.dao.ItemDao3;
import app.data.dao.ReactionDaoImpl;
import app.data.dao.RecordDao;
import app.data.dao.SettingsDao;
import app.data.dao.GroupTableDao;
import app.data.dao.SubscribedPackageDaoImpl;
import app.data.dao.SubscriberLookupDao;
import app.data.dao.SubscriberLookupDaoImpl;
import app.data.dao.TopUpDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The concrete database class that Room instantiates. It supplies the open helper, the change
 * tracker, the table clearing and one accessor per DAO declared by AppDatabase. The warning
 * suppression applies to the whole class, including every getter below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of the twenty volatile fields below caches one DAO and stays null until its getter first
  // runs. volatile lets the unlocked first check in a getter see a fully constructed object that
  // another thread published. Without it, a thread could read a non-null reference to a DAO whose
  // constructor had not yet finished.
  public volatile CallLogDao3 callLogDao3;

  public volatile PackageDao packageDao;

  public volatile SubscriberLookupDao subscriberLookupDao;

  public volatile MessageDao3 messageDao3;

  public volatile GroupTableDao groupTableDao;

  public volatile MiscDao groupEligibleDao2;

  public volatile ContactDao contactDao;

  public volatile BlockDao blockDao;

  public volatile MessageStatusDao messageStatusDao;

  public volatile RecordDao recordDao;

  public volatile LocationRequestDao locationRequestDao;

  public volatile SettingsDao settingsDao;

  public volatile ChannelDao channelDao;

  public volatile NumberDao numberDao;

  public volatile ItemDao itemDao;

  public volatile ItemDao3 rateDao2;

  public volatile InsertableDao insertableDao;

  public volatile BurnMessageDao burnMessageDao;

  public volatile MelteTraDao melteTraDao;

  public volatile EntityDao entityDao;

  // RoomDatabase calls this once during initialisation, with the configuration assembled by the
  // builder. The helper it returns is what getOpenHelper later yields. Nothing here opens the
  // file: the callback's hooks run only when a readable or writable database is first requested.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 2 is the schema version written into the SQLite file. RoomOpenHelper
    // compares it with the file's stored version and then creates the schema, runs the configured
    // migrations, or, where destructive fallback is allowed, drops and recreates. The two strings
    // passed at the end of this constructor are the identity hashes it checks against
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs on a file that has no schema yet, and again right after dropAllTables during a
      // destructive fallback. IF NOT EXISTS keeps each statement from failing when the table is
      // already there. Each column list must match the TableInfo built for that table in
      // onValidateSchema (declared type, NOT NULL and primary key position), or the next schema
      // check fails.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // number is the primary key, so inserting a second row with the same number conflicts. _id
        // is only a NOT NULL integer and carries no uniqueness of its own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `block` (`_id` INTEGER NOT NULL, `number` TEXT NOT NULL, PRIMARY KEY(`number`))");
        // AUTOINCREMENT on _id means SQLite never hands out a rowid again, even after rows are
        // deleted. callId, number, the type fields, call_rate, date and duration are required,
        // while processed_number and record_file_path may be NULL. call_rate is REAL here, unlike
        // the TEXT call_rate in rate_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callId` TEXT NOT NULL, `number` TEXT NOT NULL, `type` INTEGER NOT NULL, `call_type` INTEGER NOT NULL, `call_rate` REAL NOT NULL, `is_video_call` INTEGER NOT NULL, `date` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `processed_number` TEXT, `record_file_path` TEXT)");
        // The key is processed_number, not number. Two rows whose raw numbers differ but share a
        // processed form therefore cannot both exist. lookup_key and contact_id are also required,
        // and the profile and key fields may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`number` TEXT NOT NULL, `name` TEXT, `lookup_key` TEXT NOT NULL, `contact_id` TEXT NOT NULL, `photo_uri` TEXT, `processed_number` TEXT NOT NULL, `is_favourite` INTEGER NOT NULL, `publicKey` TEXT, `seed` TEXT, `designation` TEXT, `officeName` TEXT, `isDeleted` INTEGER NOT NULL, `isSignedUp` INTEGER NOT NULL, `profilePicture` TEXT, `profileHash` TEXT, `email` TEXT, `phoneNumber` TEXT, `sortOrder` TEXT, PRIMARY KEY(`processed_number`))");
        // Keyed by the text did_id. Every other column, including the expiry date stored as TEXT,
        // may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `did_table` (`did_id` TEXT NOT NULL, `didOwner` TEXT, `didNumber` TEXT, `forwardedNumber` TEXT, `expiredDate` TEXT, PRIMARY KEY(`did_id`))");
        // Keyed by groupid, so each group has exactly one row. creator, member, group_type and
        // is_encrypted_group are required integers, and the key-material columns may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_table` (`_id` INTEGER NOT NULL, `groupid` TEXT NOT NULL, `groupname` TEXT, `number` TEXT NOT NULL, `creator` INTEGER NOT NULL, `member` INTEGER NOT NULL, `creatorNumber` TEXT NOT NULL, `group_type` INTEGER NOT NULL, `buddy_public_key` TEXT, `buddy_seed` TEXT, `group_private_key` TEXT, `is_encrypted_group` INTEGER NOT NULL, PRIMARY KEY(`groupid`))");
        // _id is declared INTEGER and is the sole primary key, so it aliases the rowid. It has no
        // AUTOINCREMENT, so a freed value can be handed out again. groupid may be NULL here, while
        // callerid and eligibleCount are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_message_eligible_table` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `groupid` TEXT, `eligibleCount` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // One row per number. location_request_expire_time is a nullable INTEGER, so a row can
        // exist with no expiry stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_request_table` (`_id` INTEGER NOT NULL, `number` TEXT NOT NULL, `location_request_expire_time` INTEGER, PRIMARY KEY(`number`))");
        // The widest table, with 35 columns. callerid is the primary key, so a second message with
        // the same callerid replaces or conflicts with the first, depending on the insert strategy
        // the DAO uses. groupid, filepath, received and the quote fields may be NULL, while the
        // timing and flag integers are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`_id` INTEGER NOT NULL, `groupid` TEXT, `filepath` TEXT, `messagetype` INTEGER NOT NULL, `deliverystatus` INTEGER NOT NULL, `notification` INTEGER NOT NULL, `received` INTEGER, `editcount` INTEGER NOT NULL, `futuresendtime` INTEGER NOT NULL, `send_original_timestamp` INTEGER NOT NULL, `seentime` INTEGER NOT NULL, `query_id` TEXT, `mime_type` TEXT, `is_decrypted` INTEGER NOT NULL, `is_encrypted` INTEGER NOT NULL, `ocid` TEXT, `qcid` TEXT, `quote_preview_content` TEXT, `quote_from_user` TEXT, `quote_file_path` TEXT, `is_emo_only` INTEGER NOT NULL, `long_message` TEXT, `is_im_ready_for_view` INTEGER NOT NULL, `burn_timer_millis` INTEGER NOT NULL, `burn__scheduled_timestamp` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `number` TEXT NOT NULL, `date` INTEGER NOT NULL, `messagecontent` TEXT NOT NULL, `display_time` INTEGER NOT NULL, `link_preview_info` TEXT, `test` INTEGER NOT NULL, `is_confined` INTEGER NOT NULL, `importance_status` INTEGER NOT NULL, `broadcast_message_id` TEXT, PRIMARY KEY(`callerid`))");
        // The index name, its non-unique flag and its single column are all compared by
        // onValidateSchema. Renaming the index, or creating it with UNIQUE, makes the next schema
        // check report a mismatch on messages.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_callerid` ON `messages` (`callerid`)");
        // AUTOINCREMENT key. number and groupid are both nullable, so a row can describe either a
        // one-to-one chat or a group chat, and is_group_chat tells them apart.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hidden_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `groupid` TEXT, `is_encrypted` INTEGER NOT NULL, `pin_code` TEXT, `is_group_chat` INTEGER NOT NULL)");
        // A key/value store keyed by the text id. value may be NULL, so a stored NULL and an
        // absent key are separate states.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `persistent` (`id` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`id`))");
        // id is an INTEGER primary key without AUTOINCREMENT. from_date and to_date are nullable
        // INTEGERs, so either end of the range can be left open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_history_time_table` (`id` INTEGER NOT NULL, `group_or_user` TEXT, `from_date` INTEGER, `to_date` INTEGER, `is_group_chat` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The composite key (callerid, number) allows one status row per message per recipient.
        // For example, (c1, n1) and (c1, n2) can coexist, but a second (c1, n1) conflicts.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_status_table` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `number` TEXT NOT NULL, `delivery_time` INTEGER NOT NULL, `seen_time` INTEGER NOT NULL, PRIMARY KEY(`callerid`, `number`))");
        // Keyed by callerid. groupid is NOT NULL here, unlike in messages, so even rows that are
        // not group rows must supply some text for it. calleridlocal is the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multipartmessages` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `calleridlocal` TEXT, `number` TEXT NOT NULL, `groupid` TEXT NOT NULL, `date` INTEGER NOT NULL, `multipart_number` INTEGER NOT NULL, `is_decrypted` INTEGER NOT NULL, `total_parts` INTEGER NOT NULL, `is_outgoing` INTEGER NOT NULL, `messagecontent` TEXT NOT NULL, PRIMARY KEY(`callerid`))");
        // AUTOINCREMENT key. country, operator and call_rate are all required TEXT, so the rate is
        // stored as a string and not as the REAL used in log.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rate_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country` TEXT NOT NULL, `operator` TEXT NOT NULL, `call_rate` TEXT NOT NULL)");
        // Every column is NOT NULL, including refund_text. An insert must therefore supply a
        // string, possibly an empty one, when there is no refund.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recharge_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` TEXT NOT NULL, `currency_code` TEXT NOT NULL, `transaction_id` TEXT NOT NULL, `payment_method` TEXT NOT NULL, `status` INTEGER NOT NULL, `refund_text` TEXT NOT NULL)");
        // Keyed by callerid, which is also the first column. exact_retry_time and id may be NULL,
        // while retry_time, retry_count and type are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `retry` (`callerid` TEXT NOT NULL, `number` TEXT, `exact_retry_time` INTEGER, `retry_time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id` TEXT, PRIMARY KEY(`callerid`))");
        // Apart from the AUTOINCREMENT _id, every column is nullable TEXT, including times,
        // balances and minute counts. Any parsing of these values happens outside this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscribed_packages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_id` TEXT, `package_name` TEXT, `package_value` TEXT, `package_activation_time` TEXT, `package_deactivation_time` TEXT, `group_id` TEXT, `thumbnail` TEXT, `valid_till` TEXT, `subtitle` TEXT, `unused_balance` TEXT, `available_minutes` TEXT, `package_type` TEXT, `unused_minutes` TEXT)");
        // One row per number. presencestate and isfavourite are required integers. lookup_key,
        // last_online_time and the key material may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber` (`_id` INTEGER NOT NULL, `number` TEXT NOT NULL, `name` TEXT, `lookup_key` TEXT, `presencestate` INTEGER NOT NULL, `presencenote` TEXT, `subscriberimagehash` TEXT, `last_online_time` INTEGER, `isfavourite` INTEGER NOT NULL, `buddy_public_key` TEXT, `buddy_seed` TEXT, PRIMARY KEY(`number`))");
        // AUTOINCREMENT _id, a required number and a nullable lookup_key. The unique index on the
        // next line governs uniqueness on lookup_key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber_lookup_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT NOT NULL, `lookup_key` TEXT)");
        // A UNIQUE index rejects a second row with the same non-null lookup_key. Because SQLite
        // treats NULLs as distinct in unique indexes, any number of rows may have a NULL
        // lookup_key.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_subscriber_lookup_table_lookup_key` ON `subscriber_lookup_table` (`lookup_key`)");
        // AUTOINCREMENT key. topupid, number, amount, status and date are all required, and amount
        // is stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `topuplog` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topupid` INTEGER NOT NULL, `number` TEXT NOT NULL, `amount` TEXT NOT NULL, `status` INTEGER NOT NULL, `date` INTEGER NOT NULL)");
        // Keyed by number, so only one burn entry exists per number. callerid is nullable and not
        // part of the key. The time, index and type columns are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `burn_message_info` (`callerid` TEXT, `number` TEXT NOT NULL, `entry_type` INTEGER NOT NULL, `burn_entry_time` INTEGER NOT NULL, `burn_time` INTEGER NOT NULL, `burn_timer_index` INTEGER NOT NULL, `messagetype` INTEGER NOT NULL, PRIMARY KEY(`number`))");
        // One timer setting per target. Both the selected index and the duration in milliseconds
        // are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `burn_timers` (`target` TEXT NOT NULL, `burn_timer_selection_index` INTEGER NOT NULL, `burn_time_millis` INTEGER NOT NULL, PRIMARY KEY(`target`))");
        // One row of notification overrides per target. Ring tones and notification_id may be
        // NULL, while the vibration, popup and enable flags are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_notification_param` (`target` TEXT NOT NULL, `call_ring_tone` TEXT, `call_vibration` INTEGER NOT NULL, `popup_notification` INTEGER NOT NULL, `message_ring_tone` TEXT, `message_vibration` INTEGER NOT NULL, `notification_id` TEXT, `custom_notification_enable` INTEGER NOT NULL, PRIMARY KEY(`target`))");
        // id is an AUTOINCREMENT key. ocid and sender may be NULL, and reaction_time and
        // reaction_index are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ocid` TEXT, `sender` TEXT, `reaction_time` INTEGER NOT NULL, `reaction_index` INTEGER NOT NULL)");
        // Room's own bookkeeping table. It is not listed in dropAllTables, clearAllTables or the
        // invalidation tracker, so it survives both wipes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row, at id 42. The stored string has to match one of
        // the hash strings passed to RoomOpenHelper below, otherwise a later open fails the
        // identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3801936e1b1cd37646c42992f6e1f39')");
      }

      // Used when a version change has no migration path and destructive fallback is enabled. It
      // drops every app table and leaves room_master_table for createAllTables to overwrite. The
      // table order matches createAllTables, and because there are no foreign keys, the order does
      // not affect whether the drops succeed.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `block`");
        _db.execSQL("DROP TABLE IF EXISTS `log`");
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `did_table`");
        _db.execSQL("DROP TABLE IF EXISTS `group_table`");
        _db.execSQL("DROP TABLE IF EXISTS `group_message_eligible_table`");
        _db.execSQL("DROP TABLE IF EXISTS `location_request_table`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `hidden_message`");
        _db.execSQL("DROP TABLE IF EXISTS `persistent`");
        _db.execSQL("DROP TABLE IF EXISTS `message_history_time_table`");
        _db.execSQL("DROP TABLE IF EXISTS `message_status_table`");
        _db.execSQL("DROP TABLE IF EXISTS `multipartmessages`");
        _db.execSQL("DROP TABLE IF EXISTS `rate_table`");
        _db.execSQL("DROP TABLE IF EXISTS `recharge_table`");
        _db.execSQL("DROP TABLE IF EXISTS `retry`");
        _db.execSQL("DROP TABLE IF EXISTS `subscribed_packages`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriber`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriber_lookup_table`");
        _db.execSQL("DROP TABLE IF EXISTS `topuplog`");
        _db.execSQL("DROP TABLE IF EXISTS `burn_message_info`");
        _db.execSQL("DROP TABLE IF EXISTS `burn_timers`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_notification_param`");
        _db.execSQL("DROP TABLE IF EXISTS `reaction`");
        // mCallbacks is null when the builder registered no callbacks. The loop indexes with a
        // cached size and runs after all drops, so each callback sees the emptied schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables has built the schema in a new file. It only forwards the event,
      // in registration order, to each registered callback.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open, after any create or migrate step. mDatabase is set before the
      // invalidation tracker is initialised because the tracker works against this same
      // connection. Callbacks run last, so they see a fully prepared database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration statements run, Room removes the sync triggers it maintains for FTS
      // tables, so the migrations do not fire them.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the actual file. It checks tables in the same order as createAllTables and
      // returns at the first mismatch. A false result carries an Expected/Found dump, and
      // RoomOpenHelper turns that into an error instead of finishing the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The arguments to TableInfo.Column are name, declared type, notNull, primary key position
        // (0 means not in the key; otherwise 1-based), default value and origin. Here _id is NOT
        // NULL with position 0, and number has position 1, matching PRIMARY KEY(`number`).
        final HashMap<String, TableInfo.Column> _columnsBlock = new HashMap<String, TableInfo.Column>(2);
        _columnsBlock.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBlock.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign key and index sets are still compared. An index or foreign key added to
        // block by hand would therefore make this table fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlock = new TableInfo("block", _columnsBlock, _foreignKeysBlock, _indicesBlock);
        final TableInfo _existingBlock = TableInfo.read(_db, "block");
        // equals compares the table name, columns, foreign keys and indexes. A single flipped
        // notNull flag, such as a column created as nullable in the file, is enough to fail.
        if (! _infoBlock.equals(_existingBlock)) {
          // The message names the table and its entity class and prints both descriptions, so the
          // differing column or index can be read straight from the two dumps.
          return new RoomOpenHelper.ValidationResult(false, "block(com.elvalio.itelmobiledialer.appDatabase.entities.Block).\n"
                  + " Expected:\n" + _infoBlock + "\n"
                  + " Found:\n" + _existingBlock);
        }
        // The map is sized to the eleven log columns. Capacity only sizes storage: adding a
        // twelfth column makes the map grow and does not fail.
        final HashMap<String, TableInfo.Column> _columnsLog = new HashMap<String, TableInfo.Column>(11);
        // _id has primary key position 1 although the CREATE statement declares it inline with
        // AUTOINCREMENT. TableInfo.Column records no AUTOINCREMENT, so only the key position and
        // type are compared.
        _columnsLog.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("callId", new TableInfo.Column("callId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("call_type", new TableInfo.Column("call_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL here must match the REAL in the log CREATE statement. Changing the column to TEXT
        // in one place only would fail this check.
        _columnsLog.put("call_rate", new TableInfo.Column("call_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("is_video_call", new TableInfo.Column("is_video_call", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false mirrors the nullable processed_number column in log. Tightening either the
        // entity or the table alone breaks validation.
        _columnsLog.put("processed_number", new TableInfo.Column("processed_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLog.put("record_file_path", new TableInfo.Column("record_file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLog = new TableInfo("log", _columnsLog, _foreignKeysLog, _indicesLog);
        final TableInfo _existingLog = TableInfo.read(_db, "log");
        if (! _infoLog.equals(_existingLog)) {
          return new RoomOpenHelper.ValidationResult(false, "log(com.elvalio.itelmobiledialer.appDatabase.entities.CallLog).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
        // Eighteen expected columns for contacts. number has position 0 and processed_number has
        // position 1, which matches PRIMARY KEY(`processed_number`).
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(18);
        _columnsContacts.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("lookup_key", new TableInfo.Column("lookup_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("contact_id", new TableInfo.Column("contact_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("photo_uri", new TableInfo.Column("photo_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // processed_number is both NOT NULL and key position 1. If the key were moved to number,
        // both this line and the CREATE statement would have to change together.
        _columnsContacts.put("processed_number", new TableInfo.Column("processed_number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("is_favourite", new TableInfo.Column("is_favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("publicKey", new TableInfo.Column("publicKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("seed", new TableInfo.Column("seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("designation", new TableInfo.Column("designation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("officeName", new TableInfo.Column("officeName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("isSignedUp", new TableInfo.Column("isSignedUp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("profilePicture", new TableInfo.Column("profilePicture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("profileHash", new TableInfo.Column("profileHash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContacts.put("sortOrder", new TableInfo.Column("sortOrder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
        if (! _infoContacts.equals(_existingContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "contacts(com.elvalio.itelmobiledialer.appDatabase.entities.Contact).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        // did_id is the only required column and the sole key, at position 1. The other four are
        // nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsDidTable = new HashMap<String, TableInfo.Column>(5);
        _columnsDidTable.put("did_id", new TableInfo.Column("did_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDidTable.put("didOwner", new TableInfo.Column("didOwner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDidTable.put("didNumber", new TableInfo.Column("didNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDidTable.put("forwardedNumber", new TableInfo.Column("forwardedNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDidTable.put("expiredDate", new TableInfo.Column("expiredDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDidTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDidTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDidTable = new TableInfo("did_table", _columnsDidTable, _foreignKeysDidTable, _indicesDidTable);
        final TableInfo _existingDidTable = TableInfo.read(_db, "did_table");
        if (! _infoDidTable.equals(_existingDidTable)) {
          return new RoomOpenHelper.ValidationResult(false, "did_table(com.elvalio.itelmobiledialer.appDatabase.entities.DID).\n"
                  + " Expected:\n" + _infoDidTable + "\n"
                  + " Found:\n" + _existingDidTable);
        }
        // Twelve columns. groupid has key position 1, and _id is NOT NULL but outside the key.
        final HashMap<String, TableInfo.Column> _columnsGroupTable = new HashMap<String, TableInfo.Column>(12);
        _columnsGroupTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("groupid", new TableInfo.Column("groupid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("groupname", new TableInfo.Column("groupname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("creator", new TableInfo.Column("creator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("member", new TableInfo.Column("member", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("creatorNumber", new TableInfo.Column("creatorNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("group_type", new TableInfo.Column("group_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("buddy_public_key", new TableInfo.Column("buddy_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("buddy_seed", new TableInfo.Column("buddy_seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("group_private_key", new TableInfo.Column("group_private_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupTable.put("is_encrypted_group", new TableInfo.Column("is_encrypted_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupTable = new TableInfo("group_table", _columnsGroupTable, _foreignKeysGroupTable, _indicesGroupTable);
        final TableInfo _existingGroupTable = TableInfo.read(_db, "group_table");
        if (! _infoGroupTable.equals(_existingGroupTable)) {
          return new RoomOpenHelper.ValidationResult(false, "group_table(com.elvalio.itelmobiledialer.appDatabase.entities.Group).\n"
                  + " Expected:\n" + _infoGroupTable + "\n"
                  + " Found:\n" + _existingGroupTable);
        }
        // _id has key position 1. groupid is the one nullable column, matching the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsGroupMessageEligibleTable = new HashMap<String, TableInfo.Column>(4);
        _columnsGroupMessageEligibleTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageEligibleTable.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageEligibleTable.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupMessageEligibleTable.put("eligibleCount", new TableInfo.Column("eligibleCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupMessageEligibleTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupMessageEligibleTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupMessageEligibleTable = new TableInfo("group_message_eligible_table", _columnsGroupMessageEligibleTable, _foreignKeysGroupMessageEligibleTable, _indicesGroupMessageEligibleTable);
        final TableInfo _existingGroupMessageEligibleTable = TableInfo.read(_db, "group_message_eligible_table");
        if (! _infoGroupMessageEligibleTable.equals(_existingGroupMessageEligibleTable)) {
          return new RoomOpenHelper.ValidationResult(false, "group_message_eligible_table(com.elvalio.itelmobiledialer.appDatabase.entities.GroupMessageEligible).\n"
                  + " Expected:\n" + _infoGroupMessageEligibleTable + "\n"
                  + " Found:\n" + _existingGroupMessageEligibleTable);
        }
        // number is the key, and location_request_expire_time is a nullable INTEGER, so the
        // expected shape allows rows without an expiry.
        final HashMap<String, TableInfo.Column> _columnsLocationRequestTable = new HashMap<String, TableInfo.Column>(3);
        _columnsLocationRequestTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationRequestTable.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationRequestTable.put("location_request_expire_time", new TableInfo.Column("location_request_expire_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationRequestTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationRequestTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationRequestTable = new TableInfo("location_request_table", _columnsLocationRequestTable, _foreignKeysLocationRequestTable, _indicesLocationRequestTable);
        final TableInfo _existingLocationRequestTable = TableInfo.read(_db, "location_request_table");
        if (! _infoLocationRequestTable.equals(_existingLocationRequestTable)) {
          return new RoomOpenHelper.ValidationResult(false, "location_request_table(com.elvalio.itelmobiledialer.appDatabase.entities.LocationRequest).\n"
                  + " Expected:\n" + _infoLocationRequestTable + "\n"
                  + " Found:\n" + _existingLocationRequestTable);
        }
        // Thirty-five expected columns for messages. Only callerid has a key position (1), and
        // every other column, _id included, has 0.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(35);
        _columnsMessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messagetype", new TableInfo.Column("messagetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("deliverystatus", new TableInfo.Column("deliverystatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // received is the nullable INTEGER among otherwise required flags, so the entity field
        // behind it has to allow NULL.
        _columnsMessages.put("received", new TableInfo.Column("received", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("editcount", new TableInfo.Column("editcount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("futuresendtime", new TableInfo.Column("futuresendtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("send_original_timestamp", new TableInfo.Column("send_original_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("seentime", new TableInfo.Column("seentime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("query_id", new TableInfo.Column("query_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_decrypted", new TableInfo.Column("is_decrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("ocid", new TableInfo.Column("ocid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("qcid", new TableInfo.Column("qcid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("quote_preview_content", new TableInfo.Column("quote_preview_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("quote_from_user", new TableInfo.Column("quote_from_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("quote_file_path", new TableInfo.Column("quote_file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_emo_only", new TableInfo.Column("is_emo_only", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("long_message", new TableInfo.Column("long_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_im_ready_for_view", new TableInfo.Column("is_im_ready_for_view", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("burn_timer_millis", new TableInfo.Column("burn_timer_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("burn__scheduled_timestamp", new TableInfo.Column("burn__scheduled_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // callerid is NOT NULL and primary key position 1. It is also the column named by the one
        // expected index below.
        _columnsMessages.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messagecontent", new TableInfo.Column("messagecontent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("display_time", new TableInfo.Column("display_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("link_preview_info", new TableInfo.Column("link_preview_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("test", new TableInfo.Column("test", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_confined", new TableInfo.Column("is_confined", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("importance_status", new TableInfo.Column("importance_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("broadcast_message_id", new TableInfo.Column("broadcast_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        // The expected index set holds a single entry. TableInfo compares the index name, its
        // unique flag and its column list.
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(1);
        // false means not unique. It matches CREATE INDEX (not CREATE UNIQUE INDEX) for
        // index_messages_callerid on callerid.
        _indicesMessages.add(new TableInfo.Index("index_messages_callerid", false, Arrays.asList("callerid")));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.elvalio.itelmobiledialer.appDatabase.entities.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // _id has position 1 and is an AUTOINCREMENT key in the file. number, groupid and pin_code
        // are nullable.
        final HashMap<String, TableInfo.Column> _columnsHiddenMessage = new HashMap<String, TableInfo.Column>(6);
        _columnsHiddenMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiddenMessage.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiddenMessage.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiddenMessage.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiddenMessage.put("pin_code", new TableInfo.Column("pin_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHiddenMessage.put("is_group_chat", new TableInfo.Column("is_group_chat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHiddenMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHiddenMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHiddenMessage = new TableInfo("hidden_message", _columnsHiddenMessage, _foreignKeysHiddenMessage, _indicesHiddenMessage);
        final TableInfo _existingHiddenMessage = TableInfo.read(_db, "hidden_message");
        if (! _infoHiddenMessage.equals(_existingHiddenMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "hidden_message(com.elvalio.itelmobiledialer.appDatabase.entities.HiddenMessage).\n"
                  + " Expected:\n" + _infoHiddenMessage + "\n"
                  + " Found:\n" + _existingHiddenMessage);
        }
        // id is TEXT with key position 1, and value is nullable. These are the two columns of the
        // key/value table.
        final HashMap<String, TableInfo.Column> _columnsPersistent = new HashMap<String, TableInfo.Column>(2);
        _columnsPersistent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPersistent.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersistent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersistent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPersistent = new TableInfo("persistent", _columnsPersistent, _foreignKeysPersistent, _indicesPersistent);
        final TableInfo _existingPersistent = TableInfo.read(_db, "persistent");
        if (! _infoPersistent.equals(_existingPersistent)) {
          return new RoomOpenHelper.ValidationResult(false, "persistent(com.elvalio.itelmobiledialer.appDatabase.entities.Persistent).\n"
                  + " Expected:\n" + _infoPersistent + "\n"
                  + " Found:\n" + _existingPersistent);
        }
        // id is an INTEGER key at position 1. group_or_user, from_date and to_date are nullable,
        // and is_group_chat is required.
        final HashMap<String, TableInfo.Column> _columnsMessageHistoryTimeTable = new HashMap<String, TableInfo.Column>(5);
        _columnsMessageHistoryTimeTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeTable.put("group_or_user", new TableInfo.Column("group_or_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeTable.put("from_date", new TableInfo.Column("from_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeTable.put("to_date", new TableInfo.Column("to_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageHistoryTimeTable.put("is_group_chat", new TableInfo.Column("is_group_chat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageHistoryTimeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageHistoryTimeTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageHistoryTimeTable = new TableInfo("message_history_time_table", _columnsMessageHistoryTimeTable, _foreignKeysMessageHistoryTimeTable, _indicesMessageHistoryTimeTable);
        final TableInfo _existingMessageHistoryTimeTable = TableInfo.read(_db, "message_history_time_table");
        if (! _infoMessageHistoryTimeTable.equals(_existingMessageHistoryTimeTable)) {
          return new RoomOpenHelper.ValidationResult(false, "message_history_time_table(com.elvalio.itelmobiledialer.appDatabase.entities.MessageHistoryTime).\n"
                  + " Expected:\n" + _infoMessageHistoryTimeTable + "\n"
                  + " Found:\n" + _existingMessageHistoryTimeTable);
        }
        // Five columns. Two of them share the primary key, so the positions on the next lines
        // carry meaning.
        final HashMap<String, TableInfo.Column> _columnsMessageStatusTable = new HashMap<String, TableInfo.Column>(5);
        _columnsMessageStatusTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // callerid takes position 1 and number takes position 2, matching PRIMARY KEY(`callerid`,
        // `number`). Swapping the positions would describe a different key and fail the check.
        _columnsMessageStatusTable.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageStatusTable.put("number", new TableInfo.Column("number", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageStatusTable.put("delivery_time", new TableInfo.Column("delivery_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessageStatusTable.put("seen_time", new TableInfo.Column("seen_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageStatusTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageStatusTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageStatusTable = new TableInfo("message_status_table", _columnsMessageStatusTable, _foreignKeysMessageStatusTable, _indicesMessageStatusTable);
        final TableInfo _existingMessageStatusTable = TableInfo.read(_db, "message_status_table");
        if (! _infoMessageStatusTable.equals(_existingMessageStatusTable)) {
          return new RoomOpenHelper.ValidationResult(false, "message_status_table(com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus).\n"
                  + " Expected:\n" + _infoMessageStatusTable + "\n"
                  + " Found:\n" + _existingMessageStatusTable);
        }
        // callerid has key position 1. groupid is required here, as in the CREATE statement for
        // multipartmessages.
        final HashMap<String, TableInfo.Column> _columnsMultipartmessages = new HashMap<String, TableInfo.Column>(11);
        _columnsMultipartmessages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("calleridlocal", new TableInfo.Column("calleridlocal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("groupid", new TableInfo.Column("groupid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("multipart_number", new TableInfo.Column("multipart_number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("is_decrypted", new TableInfo.Column("is_decrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("total_parts", new TableInfo.Column("total_parts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("is_outgoing", new TableInfo.Column("is_outgoing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMultipartmessages.put("messagecontent", new TableInfo.Column("messagecontent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultipartmessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultipartmessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultipartmessages = new TableInfo("multipartmessages", _columnsMultipartmessages, _foreignKeysMultipartmessages, _indicesMultipartmessages);
        final TableInfo _existingMultipartmessages = TableInfo.read(_db, "multipartmessages");
        if (! _infoMultipartmessages.equals(_existingMultipartmessages)) {
          return new RoomOpenHelper.ValidationResult(false, "multipartmessages(com.elvalio.itelmobiledialer.appDatabase.entities.MultiPartMessage).\n"
                  + " Expected:\n" + _infoMultipartmessages + "\n"
                  + " Found:\n" + _existingMultipartmessages);
        }
        // _id has key position 1. country, operator and call_rate are required TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsRateTable = new HashMap<String, TableInfo.Column>(4);
        _columnsRateTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRateTable.put("country", new TableInfo.Column("country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRateTable.put("operator", new TableInfo.Column("operator", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRateTable.put("call_rate", new TableInfo.Column("call_rate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRateTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRateTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRateTable = new TableInfo("rate_table", _columnsRateTable, _foreignKeysRateTable, _indicesRateTable);
        final TableInfo _existingRateTable = TableInfo.read(_db, "rate_table");
        if (! _infoRateTable.equals(_existingRateTable)) {
          return new RoomOpenHelper.ValidationResult(false, "rate_table(com.elvalio.itelmobiledialer.appDatabase.entities.Rate).\n"
                  + " Expected:\n" + _infoRateTable + "\n"
                  + " Found:\n" + _existingRateTable);
        }
        // All seven columns are NOT NULL, with _id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsRechargeTable = new HashMap<String, TableInfo.Column>(7);
        _columnsRechargeTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRechargeTable.put("amount", new TableInfo.Column("amount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRechargeTable.put("currency_code", new TableInfo.Column("currency_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRechargeTable.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRechargeTable.put("payment_method", new TableInfo.Column("payment_method", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRechargeTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRechargeTable.put("refund_text", new TableInfo.Column("refund_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRechargeTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRechargeTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRechargeTable = new TableInfo("recharge_table", _columnsRechargeTable, _foreignKeysRechargeTable, _indicesRechargeTable);
        final TableInfo _existingRechargeTable = TableInfo.read(_db, "recharge_table");
        if (! _infoRechargeTable.equals(_existingRechargeTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recharge_table(com.elvalio.itelmobiledialer.appDatabase.entities.Recharge).\n"
                  + " Expected:\n" + _infoRechargeTable + "\n"
                  + " Found:\n" + _existingRechargeTable);
        }
        // callerid has position 1. number, exact_retry_time and id are the nullable columns.
        final HashMap<String, TableInfo.Column> _columnsRetry = new HashMap<String, TableInfo.Column>(7);
        _columnsRetry.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetry.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetry.put("exact_retry_time", new TableInfo.Column("exact_retry_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetry.put("retry_time", new TableInfo.Column("retry_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetry.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetry.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRetry.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRetry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRetry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRetry = new TableInfo("retry", _columnsRetry, _foreignKeysRetry, _indicesRetry);
        final TableInfo _existingRetry = TableInfo.read(_db, "retry");
        if (! _infoRetry.equals(_existingRetry)) {
          return new RoomOpenHelper.ValidationResult(false, "retry(com.elvalio.itelmobiledialer.appDatabase.entities.RetryEntry).\n"
                  + " Expected:\n" + _infoRetry + "\n"
                  + " Found:\n" + _existingRetry);
        }
        // Fourteen columns. Only _id is NOT NULL, and it sits at key position 1.
        final HashMap<String, TableInfo.Column> _columnsSubscribedPackages = new HashMap<String, TableInfo.Column>(14);
        _columnsSubscribedPackages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("package_id", new TableInfo.Column("package_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("package_value", new TableInfo.Column("package_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("package_activation_time", new TableInfo.Column("package_activation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("package_deactivation_time", new TableInfo.Column("package_deactivation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("valid_till", new TableInfo.Column("valid_till", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("unused_balance", new TableInfo.Column("unused_balance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("available_minutes", new TableInfo.Column("available_minutes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("package_type", new TableInfo.Column("package_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscribedPackages.put("unused_minutes", new TableInfo.Column("unused_minutes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscribedPackages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscribedPackages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscribedPackages = new TableInfo("subscribed_packages", _columnsSubscribedPackages, _foreignKeysSubscribedPackages, _indicesSubscribedPackages);
        final TableInfo _existingSubscribedPackages = TableInfo.read(_db, "subscribed_packages");
        if (! _infoSubscribedPackages.equals(_existingSubscribedPackages)) {
          return new RoomOpenHelper.ValidationResult(false, "subscribed_packages(com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage).\n"
                  + " Expected:\n" + _infoSubscribedPackages + "\n"
                  + " Found:\n" + _existingSubscribedPackages);
        }
        // number has position 1. _id, presencestate and isfavourite are required. lookup_key,
        // last_online_time and the key material may be NULL.
        final HashMap<String, TableInfo.Column> _columnsSubscriber = new HashMap<String, TableInfo.Column>(11);
        _columnsSubscriber.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("lookup_key", new TableInfo.Column("lookup_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("presencestate", new TableInfo.Column("presencestate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("presencenote", new TableInfo.Column("presencenote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("subscriberimagehash", new TableInfo.Column("subscriberimagehash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("last_online_time", new TableInfo.Column("last_online_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("isfavourite", new TableInfo.Column("isfavourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("buddy_public_key", new TableInfo.Column("buddy_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriber.put("buddy_seed", new TableInfo.Column("buddy_seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriber = new TableInfo("subscriber", _columnsSubscriber, _foreignKeysSubscriber, _indicesSubscriber);
        final TableInfo _existingSubscriber = TableInfo.read(_db, "subscriber");
        if (! _infoSubscriber.equals(_existingSubscriber)) {
          return new RoomOpenHelper.ValidationResult(false, "subscriber(com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber).\n"
                  + " Expected:\n" + _infoSubscriber + "\n"
                  + " Found:\n" + _existingSubscriber);
        }
        // _id has key position 1, number is required and lookup_key is nullable. The unique index
        // constrains lookup_key.
        final HashMap<String, TableInfo.Column> _columnsSubscriberLookupTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSubscriberLookupTable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriberLookupTable.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriberLookupTable.put("lookup_key", new TableInfo.Column("lookup_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriberLookupTable = new HashSet<TableInfo.ForeignKey>(0);
        // This is the only other table whose expected index set is non-empty.
        final HashSet<TableInfo.Index> _indicesSubscriberLookupTable = new HashSet<TableInfo.Index>(1);
        // true marks the index as unique, matching CREATE UNIQUE INDEX on lookup_key. A non-unique
        // index with the same name would fail.
        _indicesSubscriberLookupTable.add(new TableInfo.Index("index_subscriber_lookup_table_lookup_key", true, Arrays.asList("lookup_key")));
        final TableInfo _infoSubscriberLookupTable = new TableInfo("subscriber_lookup_table", _columnsSubscriberLookupTable, _foreignKeysSubscriberLookupTable, _indicesSubscriberLookupTable);
        final TableInfo _existingSubscriberLookupTable = TableInfo.read(_db, "subscriber_lookup_table");
        if (! _infoSubscriberLookupTable.equals(_existingSubscriberLookupTable)) {
          return new RoomOpenHelper.ValidationResult(false, "subscriber_lookup_table(com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberLookUp).\n"
                  + " Expected:\n" + _infoSubscriberLookupTable + "\n"
                  + " Found:\n" + _existingSubscriberLookupTable);
        }
        // Six columns, all required, with _id at key position 1.
        final HashMap<String, TableInfo.Column> _columnsTopuplog = new HashMap<String, TableInfo.Column>(6);
        _columnsTopuplog.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopuplog.put("topupid", new TableInfo.Column("topupid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopuplog.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopuplog.put("amount", new TableInfo.Column("amount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopuplog.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopuplog.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopuplog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopuplog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopuplog = new TableInfo("topuplog", _columnsTopuplog, _foreignKeysTopuplog, _indicesTopuplog);
        final TableInfo _existingTopuplog = TableInfo.read(_db, "topuplog");
        if (! _infoTopuplog.equals(_existingTopuplog)) {
          return new RoomOpenHelper.ValidationResult(false, "topuplog(com.elvalio.itelmobiledialer.appDatabase.entities.TopUpLog).\n"
                  + " Expected:\n" + _infoTopuplog + "\n"
                  + " Found:\n" + _existingTopuplog);
        }
        // callerid is nullable and has position 0. number is required and is the key at position
        // 1.
        final HashMap<String, TableInfo.Column> _columnsBurnMessageInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsBurnMessageInfo.put("callerid", new TableInfo.Column("callerid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnMessageInfo.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnMessageInfo.put("entry_type", new TableInfo.Column("entry_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnMessageInfo.put("burn_entry_time", new TableInfo.Column("burn_entry_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnMessageInfo.put("burn_time", new TableInfo.Column("burn_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnMessageInfo.put("burn_timer_index", new TableInfo.Column("burn_timer_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnMessageInfo.put("messagetype", new TableInfo.Column("messagetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBurnMessageInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBurnMessageInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBurnMessageInfo = new TableInfo("burn_message_info", _columnsBurnMessageInfo, _foreignKeysBurnMessageInfo, _indicesBurnMessageInfo);
        final TableInfo _existingBurnMessageInfo = TableInfo.read(_db, "burn_message_info");
        if (! _infoBurnMessageInfo.equals(_existingBurnMessageInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "burn_message_info(com.elvalio.itelmobiledialer.appDatabase.entities.BurnMessageInfo).\n"
                  + " Expected:\n" + _infoBurnMessageInfo + "\n"
                  + " Found:\n" + _existingBurnMessageInfo);
        }
        // target has key position 1, and both timer columns are required integers. The message
        // below names this table's entity class.
        final HashMap<String, TableInfo.Column> _columnsBurnTimers = new HashMap<String, TableInfo.Column>(3);
        _columnsBurnTimers.put("target", new TableInfo.Column("target", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnTimers.put("burn_timer_selection_index", new TableInfo.Column("burn_timer_selection_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBurnTimers.put("burn_time_millis", new TableInfo.Column("burn_time_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBurnTimers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBurnTimers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBurnTimers = new TableInfo("burn_timers", _columnsBurnTimers, _foreignKeysBurnTimers, _indicesBurnTimers);
        final TableInfo _existingBurnTimers = TableInfo.read(_db, "burn_timers");
        if (! _infoBurnTimers.equals(_existingBurnTimers)) {
          return new RoomOpenHelper.ValidationResult(false, "burn_timers(com.elvalio.itelmobiledialer.appDatabase.entities.MelteTra).\n"
                  + " Expected:\n" + _infoBurnTimers + "\n"
                  + " Found:\n" + _existingBurnTimers);
        }
        // target has key position 1. The ring tones and notification_id are nullable, and the
        // three flags plus the enable flag are required.
        final HashMap<String, TableInfo.Column> _columnsCustomNotificationParam = new HashMap<String, TableInfo.Column>(8);
        _columnsCustomNotificationParam.put("target", new TableInfo.Column("target", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomNotificationParam.put("call_ring_tone", new TableInfo.Column("call_ring_tone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomNotificationParam.put("call_vibration", new TableInfo.Column("call_vibration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomNotificationParam.put("popup_notification", new TableInfo.Column("popup_notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomNotificationParam.put("message_ring_tone", new TableInfo.Column("message_ring_tone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomNotificationParam.put("message_vibration", new TableInfo.Column("message_vibration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomNotificationParam.put("notification_id", new TableInfo.Column("notification_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCustomNotificationParam.put("custom_notification_enable", new TableInfo.Column("custom_notification_enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCustomNotificationParam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCustomNotificationParam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCustomNotificationParam = new TableInfo("custom_notification_param", _columnsCustomNotificationParam, _foreignKeysCustomNotificationParam, _indicesCustomNotificationParam);
        final TableInfo _existingCustomNotificationParam = TableInfo.read(_db, "custom_notification_param");
        if (! _infoCustomNotificationParam.equals(_existingCustomNotificationParam)) {
          return new RoomOpenHelper.ValidationResult(false, "custom_notification_param(com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam).\n"
                  + " Expected:\n" + _infoCustomNotificationParam + "\n"
                  + " Found:\n" + _existingCustomNotificationParam);
        }
        // id has key position 1. ocid and sender are nullable, and reaction_time and
        // reaction_index are required.
        final HashMap<String, TableInfo.Column> _columnsReaction = new HashMap<String, TableInfo.Column>(5);
        _columnsReaction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaction.put("ocid", new TableInfo.Column("ocid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaction.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaction.put("reaction_time", new TableInfo.Column("reaction_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReaction.put("reaction_index", new TableInfo.Column("reaction_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReaction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReaction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReaction = new TableInfo("reaction", _columnsReaction, _foreignKeysReaction, _indicesReaction);
        final TableInfo _existingReaction = TableInfo.read(_db, "reaction");
        if (! _infoReaction.equals(_existingReaction)) {
          return new RoomOpenHelper.ValidationResult(false, "reaction(com.elvalio.itelmobiledialer.appDatabase.entities.Reaction).\n"
                  + " Expected:\n" + _infoReaction + "\n"
                  + " Found:\n" + _existingReaction);
        }
        // Reached only after all 24 tables matched. A true result with a null message lets the
        // open finish.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3801936e1b1cd37646c42992f6e1f39", "5fc2ff1daaf31ee2364e61d93c579354");
    // Bundles the context, the database file name and the RoomOpenHelper callback. A null name
    // from the builder yields an in-memory database and no file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is the one carried in the configuration, taken from the builder or Room's
    // framework default. The helper it returns has not yet opened anything.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table whose writes should notify observers. Both maps are empty because the schema
  // declares no FTS shadow tables and no views. An observer registered on a table name missing
  // from this list is rejected, so a new table must also be added here.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "block","log","contacts","did_table","group_table","group_message_eligible_table","location_request_table","messages","hidden_message","persistent","message_history_time_table","message_status_table","multipartmessages","rate_table","recharge_table","retry","subscribed_packages","subscriber","subscriber_lookup_table","topuplog","burn_message_info","burn_timers","custom_notification_param","reaction");
  }

  // Empties all 24 tables inside one transaction. If any DELETE throws, setTransactionSuccessful
  // is skipped and endTransaction rolls back every earlier delete. room_master_table is not
  // touched, so the stored identity hash survives.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes,
    // the checkpoint and VACUUM below can all take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Opened through RoomDatabase rather than directly on _db, so that Room's own transaction
      // hooks, including the change tracker, apply to these deletes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `block`");
      _db.execSQL("DELETE FROM `log`");
      _db.execSQL("DELETE FROM `contacts`");
      _db.execSQL("DELETE FROM `did_table`");
      _db.execSQL("DELETE FROM `group_table`");
      _db.execSQL("DELETE FROM `group_message_eligible_table`");
      _db.execSQL("DELETE FROM `location_request_table`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `hidden_message`");
      _db.execSQL("DELETE FROM `persistent`");
      _db.execSQL("DELETE FROM `message_history_time_table`");
      _db.execSQL("DELETE FROM `message_status_table`");
      _db.execSQL("DELETE FROM `multipartmessages`");
      _db.execSQL("DELETE FROM `rate_table`");
      _db.execSQL("DELETE FROM `recharge_table`");
      _db.execSQL("DELETE FROM `retry`");
      _db.execSQL("DELETE FROM `subscribed_packages`");
      _db.execSQL("DELETE FROM `subscriber`");
      _db.execSQL("DELETE FROM `subscriber_lookup_table`");
      _db.execSQL("DELETE FROM `topuplog`");
      _db.execSQL("DELETE FROM `burn_message_info`");
      _db.execSQL("DELETE FROM `burn_timers`");
      _db.execSQL("DELETE FROM `custom_notification_param`");
      _db.execSQL("DELETE FROM `reaction`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log content back into the main file. The cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction. If clearAllTables was called within a
      // caller's transaction, inTransaction is still true here and the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy initialisation. The unlocked read serves every call after the first. The
  // second check under synchronized(this) stops two threads that both saw null from building two
  // instances. The object built is a CallLogDao, stored as its CallLogDao3 type.
  @Override
  public CallLogDao3 getCallLogDao3() {
    if (callLogDao3 != null) {
      return callLogDao3;
    } else {
      // The lock is this database object. All twenty getters share it, so building one DAO briefly
      // blocks first-time calls to the others, and so does any other code synchronising on the
      // database.
      synchronized(this) {
        if(callLogDao3 == null) {
          callLogDao3 = new CallLogDao(this);
        }
        // Returns the field rather than a local, so a thread that lost the race gets the instance
        // the winning thread stored.
        return callLogDao3;
      }
    }
  }

  // Same pattern as getCallLogDao3, with the result held in packageDao. The instance built on
  // first use is a PresenceDao bound to this database.
  @Override
  public PackageDao getPackageDao() {
    if (packageDao != null) {
      return packageDao;
    } else {
      synchronized(this) {
        if(packageDao == null) {
          // Runs at most once per database instance, because every later call finds packageDao
          // non-null before or after taking the lock.
          packageDao = new PresenceDao(this);
        }
        return packageDao;
      }
    }
  }

  // Same locking pattern. The first call builds a SubscriberLookupDaoImpl around this database and
  // caches it in subscriberLookupDao.
  @Override
  public SubscriberLookupDao getSubscriberLookupDao() {
    if (subscriberLookupDao != null) {
      return subscriberLookupDao;
    } else {
      synchronized(this) {
        if(subscriberLookupDao == null) {
          subscriberLookupDao = new SubscriberLookupDaoImpl(this);
        }
        return subscriberLookupDao;
      }
    }
  }

  // Same locking pattern. The first call builds a MessageDao and stores it as MessageDao3. Every
  // later caller shares that single object.
  @Override
  public MessageDao3 getMessageDao3() {
    if (messageDao3 != null) {
      return messageDao3;
    } else {
      synchronized(this) {
        if(messageDao3 == null) {
          messageDao3 = new MessageDao(this);
        }
        return messageDao3;
      }
    }
  }

  // Same locking pattern. The first call builds a GroupTableDaoImpl and caches it for the lifetime
  // of this database object.
  @Override
  public GroupTableDao getGroupTableDao() {
    if (groupTableDao != null) {
      return groupTableDao;
    } else {
      synchronized(this) {
        if(groupTableDao == null) {
          groupTableDao = new GroupTableDaoImpl(this);
        }
        return groupTableDao;
      }
    }
  }

  // Same locking pattern. The first call builds a GroupEligibleDao and keeps it in
  // groupEligibleDao2, declared as MiscDao.
  @Override
  public MiscDao getGroupEligibleDao2() {
    if (groupEligibleDao2 != null) {
      return groupEligibleDao2;
    } else {
      synchronized(this) {
        if(groupEligibleDao2 == null) {
          groupEligibleDao2 = new GroupEligibleDao(this);
        }
        return groupEligibleDao2;
      }
    }
  }

  // Same locking pattern. The first call builds a ContactDaoImpl and caches it in contactDao.
  @Override
  public ContactDao getContactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new ContactDaoImpl(this);
        }
        return contactDao;
      }
    }
  }

  // Same locking pattern. The first call builds a BlockDaoImpl and caches it in blockDao.
  @Override
  public BlockDao getBlockDao() {
    if (blockDao != null) {
      return blockDao;
    } else {
      synchronized(this) {
        if(blockDao == null) {
          blockDao = new BlockDaoImpl(this);
        }
        return blockDao;
      }
    }
  }

  // Same locking pattern. The first call builds a MessageStatusDaoImpl and caches it in
  // messageStatusDao.
  @Override
  public MessageStatusDao getMessageStatusDao() {
    if (messageStatusDao != null) {
      return messageStatusDao;
    } else {
      synchronized(this) {
        if(messageStatusDao == null) {
          messageStatusDao = new MessageStatusDaoImpl(this);
        }
        return messageStatusDao;
      }
    }
  }

  // Same locking pattern. The first call builds a ReactionDaoImpl and stores it in recordDao under
  // the RecordDao type.
  @Override
  public RecordDao getRecordDao() {
    if (recordDao != null) {
      return recordDao;
    } else {
      synchronized(this) {
        if(recordDao == null) {
          recordDao = new ReactionDaoImpl(this);
        }
        return recordDao;
      }
    }
  }

  // Same locking pattern. The first call builds a LocationRequestDaoImpl and caches it in
  // locationRequestDao.
  @Override
  public LocationRequestDao getLocationRequestDao() {
    if (locationRequestDao != null) {
      return locationRequestDao;
    } else {
      synchronized(this) {
        if(locationRequestDao == null) {
          locationRequestDao = new LocationRequestDaoImpl(this);
        }
        return locationRequestDao;
      }
    }
  }

  // Same locking pattern. The first call builds a DidDaoImpl and stores it in settingsDao under
  // the SettingsDao type.
  @Override
  public SettingsDao getSettingsDao() {
    if (settingsDao != null) {
      return settingsDao;
    } else {
      synchronized(this) {
        if(settingsDao == null) {
          settingsDao = new DidDaoImpl(this);
        }
        return settingsDao;
      }
    }
  }

  // Same locking pattern. The first call builds a CustomNotificationParamDao and stores it in
  // channelDao under the ChannelDao type.
  @Override
  public ChannelDao getChannelDao() {
    if (channelDao != null) {
      return channelDao;
    } else {
      synchronized(this) {
        if(channelDao == null) {
          channelDao = new CustomNotificationParamDao(this);
        }
        return channelDao;
      }
    }
  }

  // Same locking pattern. The first call builds a HiddenMessageDaoImpl and stores it in numberDao
  // under the NumberDao type.
  @Override
  public NumberDao getNumberDao() {
    if (numberDao != null) {
      return numberDao;
    } else {
      synchronized(this) {
        if(numberDao == null) {
          numberDao = new HiddenMessageDaoImpl(this);
        }
        return numberDao;
      }
    }
  }

  // Same locking pattern. The first call builds a TopUpDao and stores it in itemDao under the
  // ItemDao type.
  @Override
  public ItemDao getItemDao() {
    if (itemDao != null) {
      return itemDao;
    } else {
      synchronized(this) {
        if(itemDao == null) {
          itemDao = new TopUpDao(this);
        }
        return itemDao;
      }
    }
  }

  // Same locking pattern. The first call builds a RateDao and stores it in rateDao2 under the
  // ItemDao3 type.
  @Override
  public ItemDao3 getRateDao2() {
    if (rateDao2 != null) {
      return rateDao2;
    } else {
      synchronized(this) {
        if(rateDao2 == null) {
          rateDao2 = new RateDao(this);
        }
        return rateDao2;
      }
    }
  }

  // Same locking pattern. The first call builds a SubscribedPackageDaoImpl and stores it in
  // insertableDao under the InsertableDao type.
  @Override
  public InsertableDao getInsertableDao() {
    if (insertableDao != null) {
      return insertableDao;
    } else {
      synchronized(this) {
        if(insertableDao == null) {
          insertableDao = new SubscribedPackageDaoImpl(this);
        }
        return insertableDao;
      }
    }
  }

  // Same locking pattern. The first call builds a BurnMessageDaoImpl and caches it in
  // burnMessageDao.
  @Override
  public BurnMessageDao getBurnMessageDao() {
    if (burnMessageDao != null) {
      return burnMessageDao;
    } else {
      synchronized(this) {
        if(burnMessageDao == null) {
          burnMessageDao = new BurnMessageDaoImpl(this);
        }
        return burnMessageDao;
      }
    }
  }

  // Same locking pattern. The first call builds a MelteTraDaoImpl and caches it in melteTraDao.
  @Override
  public MelteTraDao getMelteTraDao() {
    if (melteTraDao != null) {
      return melteTraDao;
    } else {
      synchronized(this) {
        if(melteTraDao == null) {
          melteTraDao = new MelteTraDaoImpl(this);
        }
        return melteTraDao;
      }
    }
  }

  // The last getter, with the same locking pattern. The first call builds a NonceDao and stores it
  // in entityDao under the EntityDao type, shared by every caller afterwards.
  @Override
  public EntityDao getEntityDao() {
    if (entityDao != null) {
      return entityDao;
    } else {
      synchronized(this) {
        if(entityDao == null) {
          entityDao = new NonceDao(this);
        }
        return entityDao;
      }
    }
  }
}
