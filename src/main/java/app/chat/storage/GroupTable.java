/*
 * Room entity for groups, keyed by groupid, holding the name, description, note, creator and
 * member flags, type, key material and an encryption flag. Entities come from the no-argument
 * constructor, which keeps the field defaults, or from GroupTableBuilder.build(), which copies
 * every builder field. toGroup turns a stored row into the Group model and carries over only the
 * fields that the model's constructor takes.
 */
package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.elvalio.itelmobiledialer.model.Group;

import app.database.AppConstants;

@Entity(tableName = "group_table")
public class GroupTable {
    /**
     * Starts at AppConstants.placeholder rather than empty, so a group whose id was never assigned
     * can be recognised by that value.
     */
    @PrimaryKey
    @ColumnInfo(name = "groupid")
    public @NonNull
    String groupId = AppConstants.placeholder;

    /**
     * A plain column, not the key; groupId identifies the row.
     */
    public int id;

    @ColumnInfo(name = "groupname")
    public String groupName;
    public @NonNull
    String description = "";

    @ColumnInfo(name = "creator")
    public boolean creator = false;

    @ColumnInfo(name = "member")
    public boolean member = true;

    public @NonNull
    String note = "";

    @ColumnInfo(name = "group_type")
    public int groupType = 1;

    @ColumnInfo(name = "buddy_public_key")
    public String buddyPublicKey = "";

    @ColumnInfo(name = "buddy_seed")
    public String buddySeed = "";

    @ColumnInfo(name = "group_private_key")
    public String groupPrivateKey = "";

    @ColumnInfo(name = "is_encrypted_group")
    public boolean isEncryptedGroup = false;

    public GroupTable() {
    }

    /**
     * Copies every field, so the builder's null groupId replaces the placeholder unless the caller
     * sets it.
     */
    private GroupTable(GroupTableBuilder builder) {
        id = builder.id;
        groupId = builder.groupId;
        groupName = builder.groupName;
        description = builder.description;
        creator = builder.creator;
        member = builder.member;
        note = builder.note;
        groupType = builder.groupType;
        buddyPublicKey = builder.buddyPublicKey;
        buddySeed = builder.buddySeed;
        groupPrivateKey = builder.groupPrivateKey;
        isEncryptedGroup = builder.isEncryptedGroup;
    }

    public static final class GroupTableBuilder {
        public int id;
        /**
         * Unlike the entity, this starts as null, not the placeholder.
         */
        public String groupId = null;
        public String groupName;
        public String description = "";
        public boolean creator = false;
        public boolean member = true;
        public String note = "";
        public int groupType = 1;
        public String buddyPublicKey = "";
        public String buddySeed = "";
        public String groupPrivateKey = "";
        public boolean isEncryptedGroup = false;

        /**
         * Public constructor: callers assign the public fields directly, then call build().
         */
        public GroupTableBuilder() {
        }

        public GroupTable build() {
            return new GroupTable(this);
        }
    }

    /**
     * Passes name, id, description, note, member flag and type in that order; id, creator, key
     * fields and the encryption flag are left out.
     */
    public Group toGroup() {
        return new Group(groupName, groupId, description, note, member, groupType);
    }

}
