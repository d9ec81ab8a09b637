package app.bundle;

import java.util.ArrayList;

/**
 * A group of packages in the store: its code, title (message), image URL (reference) and
 * subtitle (detail), and the packages loaded into it. enabled is true once they are loaded.
 */
public class PackageBundle {
    public String code;
    public String message;
    public String reference;
    public String detail;
    public boolean enabled;
    public ArrayList<PackageInfo> packages = new ArrayList<>();

    public PackageBundle(String code, String message, String reference, String detail, boolean enabled) {
        this.code = code;
        this.message = message;
        this.reference = reference;
        this.detail = detail;
        this.enabled = enabled;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReference() {
        return reference;
    }

    public String getDetail() {
        return detail;
    }

    public int packageCount() {
        return packages.size();
    }

    public void addToRowsList(PackageInfo packageInfo) {
        packages.add(packageInfo);
    }

    public void setExtended(boolean extended) {
        enabled = extended;
    }
}
