package app.chat.storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "subscribed_packages")
public class SubscribedPackage {

    @NonNull
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * Package identity from the source data; nothing here keeps it unique across rows.
     */
    @ColumnInfo(name = "package_id")
    public String packageId;

    @ColumnInfo(name = "package_name")
    public String packageName;

    @ColumnInfo(name = "package_value")
    public String packageValue;

    /**
     * Times are stored as text, so ordering or comparing them in SQL is textual, not
     * chronological, unless their format happens to sort that way.
     */
    @ColumnInfo(name = "package_activation_time")
    public String packageActivationTime;

    @ColumnInfo(name = "package_deactivation_time")
    public String packageDeactivationTime;

    @ColumnInfo(name = "group_id")
    public String groupId;

    @ColumnInfo(name = "thumbnail")
    public String thumbnail;

    /**
     * Also text; any expiry check must parse it first.
     */
    @ColumnInfo(name = "valid_till")
    public String validTill;

    @ColumnInfo(name = "subtitle")
    public String subtitle;

    /**
     * Balances and minute counts are strings, so arithmetic on them needs parsing.
     */
    @ColumnInfo(name = "unused_balance")
    public String unusedBalance;

    @ColumnInfo(name = "available_minutes")
    public String availableMinutes;

    /**
     * A free string, not an enum or int code.
     */
    @ColumnInfo(name = "package_type")
    public String packageType;

    @ColumnInfo(name = "unused_minutes")
    public String unusedMinutes;

    public SubscribedPackage() {
    }

    /**
     * Copies all fourteen fields, including id, so a nonzero builder id becomes the row key.
     */
    private SubscribedPackage(SubscribedPackageBuilder builder) {
        id = builder.id;
        packageId = builder.packageId;
        packageName = builder.packageName;
        packageValue = builder.packageValue;
        packageActivationTime = builder.packageActivationTime;
        packageDeactivationTime = builder.packageDeactivationTime;
        groupId = builder.groupId;
        thumbnail = builder.thumbnail;
        validTill = builder.validTill;
        subtitle = builder.subtitle;
        unusedBalance = builder.unusedBalance;
        availableMinutes = builder.availableMinutes;
        packageType = builder.packageType;
        unusedMinutes = builder.unusedMinutes;
    }

    /**
     * Mutable holder whose public fields the private constructor reads one by one.
     */
    public static final class SubscribedPackageBuilder {
        public int id;
        public String packageId;
        public String packageName;
        public String packageValue;
        public String packageActivationTime;
        public String packageDeactivationTime;
        public String groupId;
        public String thumbnail;
        public String validTill;
        public String subtitle;
        public String unusedBalance;
        public String availableMinutes;
        public String packageType;
        public String unusedMinutes;

        private SubscribedPackageBuilder() {
        }
    }
}
