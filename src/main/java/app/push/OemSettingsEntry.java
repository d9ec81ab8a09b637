/*
 * Holds one vendor's dialog title, message format, button label, and the package and activity that
 * make up its settings screen component.
 */
package app.push;

public class OemSettingsEntry {
    public String title;
    public String messageFormat;
    public String buttonLabel;
    public String packageName;
    public String activityName;
}
