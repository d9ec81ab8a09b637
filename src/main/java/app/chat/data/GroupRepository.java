package app.chat.data;

import app.chat.storage.GroupTable;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;

/**
 * Reads and writes the key material of encrypted groups.
 */
public class GroupRepository {
    public static final GroupRepository INSTANCE = new GroupRepository();

    /**
     * An unknown group, or an empty key, gives nulls in the holder.
     */
    public E2EPublicKeySeedAndPrivateKeyHolder getKeyHolder(String groupId) {
        E2EPublicKeySeedAndPrivateKeyHolder holder = new E2EPublicKeySeedAndPrivateKeyHolder();
        GroupTable group = AppDatabase.getInstance().groupDao().getGroup(groupId);
        if (group != null) {
            holder.publicKey = "".equals(group.buddyPublicKey) ? null : group.buddyPublicKey;
            holder.seed = "".equals(group.buddySeed) ? null : group.buddySeed;
            holder.privateKey = "".equals(group.groupPrivateKey) ? null : group.groupPrivateKey;
        }
        return holder;
    }

    public static class KeyStoreWriter {

        public static void saveKeys(String groupId, String publicKey, String seed, String privateKey) {
            AppDatabase.getInstance().groupDao().execute("UPDATE group_table SET buddy_public_key = ?, buddy_seed = ?, group_private_key = ?, is_encrypted_group = 1 WHERE groupid = ?",
                    publicKey, seed, privateKey, groupId);
        }
    }
}
