package com.elvalio.itelmobiledialer.processor.contactblock;

import app.chat.storage.BlockEntry;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

/**
 * Adds a number to the block table or takes it out; calls, messages and the lists read the
 * table through BlockRepository. Runs on the caller's thread, which must not be the main one.
 */
public class ContactBlockHelper {

    public static final ContactBlockHelper access = new ContactBlockHelper();

    public static ContactBlockHelper getAccess() {
        return access;
    }

    public void block(String number) {
        AppDatabase.getInstance().blockDao().insert(entry(number));
    }

    public void unblock(String number) {
        AppDatabase.getInstance().blockDao().delete(entry(number));
    }

    private static BlockEntry entry(String number) {
        BlockEntry entry = new BlockEntry();
        entry.blockedNumber = number;
        return entry;
    }
}
