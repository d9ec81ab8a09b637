/*
 * Keeps static tables of vendor settings screens keyed by upper-case device brand, filled once in
 * a static initializer. canOpenBrandSettings upper-cases Build.BRAND, accepts only brands listed
 * in autoStartBrands, builds an explicit intent from that brand's vendorSettings entry and reports
 * whether any activity can handle it. ProtectedAppDialog reads the same vendorSettings map to fill
 * its dialog.
 */
package app.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OemSettingsHelper {
    public static String symphonyBrand = "SYMPHONY";
    public static String huaweiBrand = "HUAWEI";
    public static String xiaomiBrand = "XIAOMI";

    /**
     * Keys are the upper-case brand strings above. Each messageFormat takes the app name for %s,
     * and %n adds a line separator.
     */
    public static HashMap<String, OemSettingsEntry> vendorSettings = new HashMap<>();

    /**
     * Only these brands pass canOpenBrandSettings. SYMPHONY has a vendorSettings entry but is not
     * listed, so the method returns false on such devices. Every brand listed here needs a
     * vendorSettings entry, or the lookup below returns null and building the ComponentName
     * throws.
     */
    public static ArrayList<String> autoStartBrands = new ArrayList<>();
    public static ArrayList<String> excludedModels = new ArrayList<>();

    static {
        OemSettingsEntry symphony = new OemSettingsEntry();
        symphony.title = symphonyBrand;
        symphony.messageFormat = "%s requires to be enabled in 'Smart Clean up' to function properly.%n";
        symphony.buttonLabel = "Smart Clean";
        symphony.packageName = "com.android.settings";
        symphony.activityName = "com.android.settings.fuelgauge.PowerUsageSummary";
        vendorSettings.put(symphonyBrand, symphony);

        OemSettingsEntry huawei = new OemSettingsEntry();
        huawei.title = huaweiBrand;
        huawei.messageFormat = "%s requires to be enabled in 'Protected App' to function properly.%n";
        huawei.buttonLabel = "Protected App";
        huawei.packageName = "com.huawei.systemmanager";
        huawei.activityName = "com.huawei.systemmanager.optimize.process.ProtectActivity";
        vendorSettings.put(huaweiBrand, huawei);

        OemSettingsEntry xiaomi = new OemSettingsEntry();
        xiaomi.title = xiaomiBrand;
        xiaomi.messageFormat = "%s requires to be enabled in 'Auto Start' and 'No restrictions' on 'Battery Saver' to function properly.%n";
        xiaomi.buttonLabel = "Auto Start";
        xiaomi.packageName = "com.miui.securitycenter";
        xiaomi.activityName = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        vendorSettings.put(xiaomiBrand, xiaomi);

        autoStartBrands.add(huaweiBrand);
        autoStartBrands.add(xiaomiBrand);
        // HUAWEI is added twice; contains only checks membership, so the duplicate does not change
        // any result.
        autoStartBrands.add(huaweiBrand);

        excludedModels.add("Redmi 3S");
        excludedModels.add("Redmi Note 3");
    }


    public static boolean canOpenBrandSettings(Context context) {
        // Locale.ROOT keeps the upper-casing independent of the device language, so a brand
        // reported as "Xiaomi" becomes "XIAOMI" and matches the table key.
        String brand = Build.BRAND.toUpperCase(Locale.ROOT);
        Log.e("push: "," brand"+brand);

        if (autoStartBrands.contains(brand)) {
            if (brand.equals("PHONE_TYPE_XIAOMI")) {
                android.content.Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);

                return canResolveIntent(context, intent);
            } else {
                // This is non-null for both listed brands, HUAWEI and XIAOMI, because each has an
                // entry put in the static block.
                OemSettingsEntry vendorSetting = vendorSettings.get(brand);
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(vendorSetting.packageName, vendorSetting.activityName));

                return canResolveIntent(context, intent);
            }
        }

        return false;
    }

    /**
     * The result is true when at least one activity matches the intent, which lets callers check
     * before startActivity instead of catching ActivityNotFoundException.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
