/*
 * Stores the dialer's screen-style choices in static fields. A Builder gathers the values and
 * build() runs the private constructor, which copies them into the statics, mirrors defaultGui
 * into GuiState.guiType, and lets saved preferences override the dashboard type and account view.
 * Every static is assigned on each build, so the most recent build sets the configuration for the
 * whole process.
 */
package app.config;

import app.cache.Preferences;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.ChatWindowBottomType;
import com.elvalio.itelmobiledialer.Config.ContactPickerType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.GuiType;

/**
 * Modify guis of dialer in the inner class Builder and handle it in the parent class
 */
public class GuiConfig {
  /**
   * Statics without an initializer are null until the first build.
   */
  public static GuiType accountGui;

  public static GuiType callLogGui;

  public static GuiType recentGui;

  public static GuiType messagesGui;

  public static GuiType settingsGui;

  public static ContactPickerType contactPicker;

  public static GuiType dialpadGui;

  public static GuiType favoritesGui;

  public static GuiType voicemailGui;

  public static GuiType defaultGui;

  public static GuiType contactDetailGui;

  public static GuiType homeGui;

  public static ChatWindowBottomType chatBottom;

  public static GuiType rechargeGui = GuiType.Base;

  public static GuiType searchGui;

  public static GuiType dashboardGui;

  public static GuiType topupGui = GuiType.Base;

  public static GuiType smsGui = GuiType.Base;

  public static GuiType historyGui = GuiType.Base;

  public static GuiType profileGui = GuiType.Base;

  public static GuiType loginGui = GuiType.Base;

  public static DashboardType dashboardType;

  public static AccountViewType accountViewType;

  public static GuiType balanceGui;

  public static GuiType planGui;

  public static GuiType callGui;

  public static GuiType dialerGui;

  /**
   * Most statics take a differently named Builder field: accountGui goes to settingsGui,
   * callLogGui to accountGui, recentGui to callLogGui, messagesGui to recentGui, and settingsGui
   * to messagesGui.
   */
  private GuiConfig(Builder builder) {
    settingsGui = builder.accountGui;

    accountGui = builder.callLogGui;

    callLogGui = builder.recentGui;

    recentGui = builder.messagesGui;

    messagesGui = builder.settingsGui;

    contactPicker = builder.contactPicker;

    // favoritesGui is set here from dialpadGui, then replaced below by favoritesGui2.
    // Builder.voicemailGui goes to dialpadGui and Builder.favoritesGui goes to voicemailGui.
    favoritesGui = builder.dialpadGui;

    dialpadGui = builder.voicemailGui;

    voicemailGui = builder.favoritesGui;

    favoritesGui = builder.favoritesGui2;

    defaultGui = builder.defaultGui;
    // Every build resets the shared GuiState.guiType to this default.
    GuiState.guiType = defaultGui;

    chatBottom = builder.chatBottom;

    contactDetailGui = builder.contactDetailGui;

    // homeGui takes searchGui, and the following lines shift values up one slot: rechargeGui goes
    // to searchGui, topupGui to rechargeGui, and so on until loginGui goes to profileGui.
    homeGui = builder.searchGui;

    searchGui = builder.rechargeGui;
    rechargeGui = builder.topupGui;
    topupGui = builder.smsGui;
    smsGui = builder.historyGui;
    historyGui = builder.profileGui;
    profileGui = builder.loginGui;
    dashboardGui = builder.dashboardGui;
    // This replaces the value just taken from dashboardGui, so dashboardGui ends up equal to the
    // builder's defaultGui2.
    dashboardGui = builder.defaultGui2;

    // A stored value that is null or equal to the default sentinel leaves the parsed value null,
    // so the builder's dashboardType is used. Any other string maps by its full key to a
    // DashboardType, so a key ending in .FOX gives FOX.
    String string_dashboard_type = Preferences.getString("DASHBOARD_TYPE_KEY", "DASHBOARD_TYPE_DEFAULT");
    DashboardType dashboardTypeFromString = null;
    if (string_dashboard_type != null && !string_dashboard_type.equals("DASHBOARD_TYPE_DEFAULT")) {
      switch (string_dashboard_type) {
        case "com.reve.base.dashboard.type.ANT":
          dashboardTypeFromString = DashboardType.ANT;
          break;
        case "com.reve.base.dashboard.type.BEE":
          dashboardTypeFromString = DashboardType.BEE;
          break;
        case "com.reve.base.dashboard.type.CAT":
          dashboardTypeFromString = DashboardType.CAT;
          break;
        case "com.reve.base.dashboard.type.DOG":
          dashboardTypeFromString = DashboardType.DOG;
          break;
        case "com.reve.base.dashboard.type.ELEPHANT":
          dashboardTypeFromString = DashboardType.ELEPHANT;
          break;
        case "com.reve.base.dashboard.type.FOX":
          dashboardTypeFromString = DashboardType.FOX;
          break;
        case "com.reve.base.dashboard.type.GIRAFFE":
          dashboardTypeFromString = DashboardType.GIRAFFE;
          break;
        case "com.reve.base.dashboard.type.HORSE":
          dashboardTypeFromString = DashboardType.HORSE;
          break;
        // An unrecognized stored string gives ANT, not the builder's choice.
        default:
          //not likely
          dashboardTypeFromString = DashboardType.ANT;
          break;
      }
    }

    if (dashboardTypeFromString != null) {
      GuiConfig.dashboardType = dashboardTypeFromString;
    } else {
      GuiConfig.dashboardType = builder.dashboardType;
    }

    // Only the two exact strings map to MINI or MAXI. Unlike the dashboard case, an unknown string
    // such as "ACCOUNT_TYPE_LARGE" leaves the value null and falls back to the builder's
    // accountViewType, which is MINI by default.
    String string_account_view_type = Preferences.getString("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_VIEW_TYPE_DEFAULT");
    AccountViewType accountViewTypeFromString = null;
    if (string_account_view_type != null && !string_account_view_type.equals("ACCOUNT_VIEW_TYPE_DEFAULT")) {
      if (string_account_view_type.equals("ACCOUNT_TYPE_MINI")) {
        accountViewTypeFromString = AccountViewType.MINI;
      } else if (string_account_view_type.equals("ACCOUNT_TYPE_MAXI")) {
        accountViewTypeFromString = AccountViewType.MAXI;
      }
    }

    if (accountViewTypeFromString != null) {
      GuiConfig.accountViewType = accountViewTypeFromString;
    } else {
      GuiConfig.accountViewType = builder.accountViewType;
    }

    // loginGui takes accountGui2, callGui takes planGui, dialerGui takes planGui2, and planGui
    // takes planGui3. balanceGui is the one here that keeps its own name.
    loginGui = builder.accountGui2;
    balanceGui = builder.balanceGui;
    callGui = builder.planGui;
    dialerGui = builder.planGui2;
    planGui = builder.planGui3;
  }

  /**
   * Returns null before any build, because defaultGui has no initializer.
   */
  public static GuiType getDefaultGui() {
    return defaultGui;
  }

  /**
   * The fields are public and mutable and must be set before build(). The constructor repeats the
   * field initializers, so a fresh Builder already holds Base everywhere, along with Chip, Maxi,
   * ANT and MINI.
   */
  public static final class Builder {
    public GuiType accountGui;

    public GuiType callLogGui;

    public GuiType recentGui;

    public GuiType messagesGui;

    public GuiType settingsGui;

    public ContactPickerType contactPicker;

    public GuiType dialpadGui;

    public GuiType favoritesGui;

    public GuiType voicemailGui;

    public GuiType defaultGui;

    public GuiType contactDetailGui;

    public GuiType searchGui;

    public ChatWindowBottomType chatBottom;

    public GuiType rechargeGui = GuiType.Base;

    public GuiType topupGui = GuiType.Base;

    public GuiType smsGui = GuiType.Base;

    public GuiType historyGui = GuiType.Base;

    public GuiType profileGui = GuiType.Base;

    public GuiType loginGui = GuiType.Base;

    public GuiType favoritesGui2;

    public GuiType dashboardGui = GuiType.Base;

    public GuiType defaultGui2 = GuiType.Base;

    public DashboardType dashboardType = DashboardType.ANT;

    public GuiType accountGui2 = GuiType.Base;

    public AccountViewType accountViewType = AccountViewType.MINI;

    public GuiType balanceGui = GuiType.Base;

    public GuiType planGui = GuiType.Base;

    public GuiType planGui2 = GuiType.Base;

    public GuiType planGui3 = GuiType.Base;

    public Builder() {
      this.accountGui = GuiType.Base;
      this.callLogGui = GuiType.Base;
      this.recentGui = GuiType.Base;
      this.messagesGui = GuiType.Base;
      this.settingsGui = GuiType.Base;

      this.contactPicker = ContactPickerType.Chip;

      this.dialpadGui = GuiType.Base;
      this.favoritesGui = GuiType.Base;
      this.voicemailGui = GuiType.Base;
      this.defaultGui = GuiType.Base;

      this.contactDetailGui = GuiType.Base;
      this.searchGui = GuiType.Base;
      this.rechargeGui = GuiType.Base;
      this.topupGui = GuiType.Base;
      this.smsGui = GuiType.Base;
      this.historyGui = GuiType.Base;
      this.profileGui = GuiType.Base;
      this.loginGui = GuiType.Base;
      this.chatBottom = ChatWindowBottomType.Maxi;

      this.favoritesGui2 = GuiType.Base;

      this.dashboardGui = GuiType.Base;
      this.defaultGui2 = GuiType.Base;

      this.dashboardType = DashboardType.ANT;

      this.accountGui2 = GuiType.Base;

      this.accountViewType = AccountViewType.MINI;

      this.balanceGui = GuiType.Base;
      this.planGui = GuiType.Base;
      this.planGui2 = GuiType.Base;
      this.planGui3 = GuiType.Base;
    }

    /**
     * Each call creates a new instance, but GuiConfig has no instance fields. Its only effect is
     * writing the statics, so the returned object carries no state of its own.
     */
    public GuiConfig build() {
      return new GuiConfig(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }
}
