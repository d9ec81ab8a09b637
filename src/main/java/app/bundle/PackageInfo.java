package app.bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One package: a plan in the store or a package the account has subscribed to. Dates are
 * millisecond timestamps as strings; packageType "1" is credit, "3" unlimited, "4" lifetime.
 * <p>
 * Replies come in two dialects. Text: "status=0&lt;br/&gt;row&lt;br/&gt;row", each row
 * "key=value,key=value" with the field names below as keys. JSON: {"status":"0","packages":[{...}]}
 * ({"groups":[...]} for groups), with the same keys.
 */
public class PackageInfo {
    public String packageId;
    public String packageName;
    public String packageMins;
    public String totalValue;
    public String activationDate;
    public String deActivationDate;
    public String autoRenew;
    public String unusedMinutes;
    public String unusedBalance;
    public String validityPeriod;
    public String validity;
    public String subtitle;
    public String groupId;
    public String groupName;
    public String currencySymbol;
    public String packageType = "";
    public String thumbnail;
    public String valueInClientCurrency;
    public String gatewayType;

    public PackageInfo() {
    }

    public PackageInfo(String packageId, String packageName, String packageMins, String totalValue,
                       String activationDate, String deActivationDate, String autoRenew, String unusedMinutes,
                       String unusedBalance, String validityPeriod, String validity, String groupId,
                       String groupName, String currencySymbol) {
        this(packageId, packageName, packageMins, totalValue, activationDate, deActivationDate, autoRenew,
                unusedMinutes, unusedBalance, validityPeriod, validity, "", groupId, groupName, currencySymbol, "");
    }

    public PackageInfo(String packageId, String packageName, String packageMins, String totalValue,
                       String activationDate, String deActivationDate, String autoRenew, String unusedMinutes,
                       String unusedBalance, String validityPeriod, String validity, String subtitle,
                       String groupId, String groupName, String currencySymbol, String packageType) {
        this.packageId = packageId;
        this.packageName = packageName;
        this.packageMins = packageMins;
        this.totalValue = totalValue;
        this.activationDate = activationDate;
        this.deActivationDate = deActivationDate;
        this.autoRenew = autoRenew;
        this.unusedMinutes = unusedMinutes;
        this.unusedBalance = unusedBalance;
        this.validityPeriod = validityPeriod;
        this.validity = validity;
        this.subtitle = subtitle;
        this.groupId = groupId;
        this.groupName = groupName;
        this.currencySymbol = currencySymbol;
        this.packageType = packageType;
    }

    /**
     * Remembers the payment gateway ("pro" or "express") chosen for buying this package.
     */
    public void handleStatus(String gatewayType) {
        this.gatewayType = gatewayType;
    }

    /**
     * The request password: lowercase hex MD5 of nonce + user + secret.
     */
    public static String computeMd5Signature(String nonce, String userName, String secret) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((nonce + userName + secret).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean parsePackages(String response, ArrayList<PackageInfo> packages) {
        return parseBundlePackages(response, packages).equals("0");
    }

    public static void parseSubscribedPackages(String response, ArrayList<PackageInfo> packages) {
        parseBundlePackages(response, packages);
    }

    /**
     * Parses a text reply into packages, replacing the list's content. Returns the reply's
     * status: "0" on success, else the server's code, which leaves the list as it was.
     */
    public static String parseBundlePackages(String response, ArrayList<PackageInfo> packages) {
        String[] rows = response.split("<br/>");
        String status = rows[0].replaceAll("[^0-9]", "");
        if (!status.equals("0")) {
            return status;
        }
        packages.clear();
        for (int i = 1; i < rows.length; i++) {
            if (rows[i].trim().length() != 0) {
                packages.add(fromJson(parseRow(rows[i])));
            }
        }
        return status;
    }

    public static String parsePackagesJson(String response, ArrayList<PackageInfo> packages) {
        return parseAvailablePackages(response, packages);
    }

    /**
     * Parses a JSON reply into packages, replacing the list's content. Returns its status, or
     * "101" when it is not JSON.
     */
    public static String parseAvailablePackages(String response, ArrayList<PackageInfo> packages) {
        try {
            JSONObject json = new JSONObject(response);
            String status = json.getString("status");
            if (status.equals("0")) {
                parseSubscribedPackagesJson(json, packages);
            }
            return status;
        } catch (JSONException e) {
            return "101";
        }
    }

    public static void parseSubscribedPackagesJson(JSONObject json, ArrayList<PackageInfo> packages) throws JSONException {
        JSONArray array = json.optJSONArray("packages");
        packages.clear();
        for (int i = 0; array != null && i < array.length(); i++) {
            packages.add(fromJson(array.getJSONObject(i)));
        }
    }

    /**
     * Parses the store's groups from a text reply; each row has code, message, reference and
     * detail.
     */
    public static boolean parseGroups(String response, ArrayList<PackageBundle> groups) {
        String[] rows = response.split("<br/>");
        if (!rows[0].replaceAll("[^0-9]", "").equals("0")) {
            return false;
        }
        groups.clear();
        for (int i = 1; i < rows.length; i++) {
            if (rows[i].trim().length() != 0) {
                JSONObject row = parseRow(rows[i]);
                groups.add(new PackageBundle(row.optString("code"), row.optString("message"),
                        row.optString("reference"), row.optString("detail"), false));
            }
        }
        return true;
    }

    /**
     * Parses the credit amounts on offer: "status=0&lt;br/&gt;4.99&lt;br/&gt;9.99...".
     */
    public static boolean parseCredits(String response, ArrayList<CreditAmount> amounts) {
        String[] rows = response.split("<br/>");
        if (!rows[0].replaceAll("[^0-9]", "").equals("0")) {
            return false;
        }
        amounts.clear();
        for (int i = 1; i < rows.length; i++) {
            if (rows[i].trim().length() != 0) {
                amounts.add(new CreditAmount(rows[i].trim()));
            }
        }
        return true;
    }

    public static JSONObject parseRow(String row) {
        JSONObject json = new JSONObject();
        for (String part : row.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                try {
                    json.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                } catch (JSONException ignored) {
                }
            }
        }
        return json;
    }

    public static PackageInfo fromJson(JSONObject json) {
        PackageInfo info = new PackageInfo();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                PackageInfo.class.getField(key).set(info, json.optString(key));
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
            }
        }
        return info;
    }
}
