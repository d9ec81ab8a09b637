/*
 * Holds eight LinearLayout rows of one layout, from chatStorageSettings to accountPrivacySettings,
 * with no other views or variables.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TabRowBinding extends ViewDataBinding {
  /**
   * These rows are layouts, not buttons, so the code holding the binding must attach any click
   * handling to each row.
   */
  @NonNull
  public LinearLayout chatStorageSettings;

  @NonNull
  public LinearLayout dataUsageSettings;

  @NonNull
  public LinearLayout notificationSettings;

  @NonNull
  public LinearLayout profileSetting;

  @NonNull
  public LinearLayout blockContacts;

  @NonNull
  public LinearLayout aboutSettings;

  @NonNull
  public LinearLayout chatsSettings;

  @NonNull
  public LinearLayout accountPrivacySettings;

  /**
   * All eight arguments are LinearLayouts, so position is the only link to a field: the first is
   * stored as chatStorageSettings and the last as accountPrivacySettings. A reordered call still
   * compiles.
   */
  protected TabRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout chatStorageSettings, LinearLayout dataUsageSettings, LinearLayout notificationSettings, LinearLayout profileSetting,
      LinearLayout blockContacts, LinearLayout aboutSettings, LinearLayout chatsSettings, LinearLayout accountPrivacySettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatStorageSettings = chatStorageSettings;
    this.dataUsageSettings = dataUsageSettings;
    this.notificationSettings = notificationSettings;
    this.profileSetting = profileSetting;
    this.blockContacts = blockContacts;
    this.aboutSettings = aboutSettings;
    this.chatsSettings = chatsSettings;
    this.accountPrivacySettings = accountPrivacySettings;
  }
}
