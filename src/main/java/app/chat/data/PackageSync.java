package app.chat.data;

import app.bundle.PackageInfo;
import app.chat.storage.SubscribedPackage;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the packages the server reports as subscribed.
 */
public class PackageSync {
    public static final PackageSync instance = new PackageSync();

    public void sync(List<PackageInfo> packages) {
        List<SubscribedPackage> rows = new ArrayList<>();
        for (PackageInfo info : packages) {
            SubscribedPackage row = new SubscribedPackage();
            row.packageId = info.packageId;
            row.packageName = info.packageName;
            row.packageValue = info.totalValue;
            row.packageActivationTime = info.activationDate;
            row.packageDeactivationTime = info.deActivationDate;
            row.groupId = info.groupId;
            row.thumbnail = info.thumbnail;
            row.validTill = info.validity;
            row.subtitle = info.subtitle;
            row.unusedBalance = info.unusedBalance;
            row.availableMinutes = info.packageMins;
            row.packageType = info.packageType;
            row.unusedMinutes = info.unusedMinutes;
            rows.add(row);
        }
        AppDatabase.getInstance().subscribedPackageDao().insertAll(rows);
    }
}
