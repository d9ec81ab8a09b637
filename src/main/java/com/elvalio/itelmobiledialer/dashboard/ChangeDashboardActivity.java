/*
 * Lets the user pick one of several dashboard layouts and an account view size, then saves the
 * choice and restarts the app so it takes effect. onCreate mirrors the current GuiConfig values
 * into two radio groups, and a listener ties the groups together so that only the ANT dashboard
 * can keep the minimal account view. onApply and onResetDefault both ask for confirmation, write
 * raw preference strings, call ChatUtils.initSettings and relaunch SplashScreenActivity in a
 * cleared task. The preference strings written here are the only link to the code that reads them,
 * so their exact text must not change.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.chat.util.ChatUtils;
import app.ui.DialerActivity;
import app.config.GuiConfig;
import app.cache.Preferences;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.material.R;

public class ChangeDashboardActivity extends DialerActivity {
    /**
     * Both groups are looked up in onCreate and read again by the listener and by onApply, so they
     * must be assigned before either of those runs.
     */
    public RadioGroup dashboardGroup, accountViewGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_dashboard);

        dashboardGroup = this.findViewById(R.id.rg_dashboard);
        accountViewGroup = this.findViewById(R.id.rg_account_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.dashboard));
        }

        // The listener is installed before the initial dashboard button is checked, so the check
        // below runs it whenever it changes the selection. A non-ANT dashboard therefore starts
        // with the minimal option greyed out.
        setupDashboardListener();

        // Starts at the ANT button so that a configured type with no case below, such as HORSE,
        // still leaves a valid button checked.
        int dashboardType = R.id.rb_dashboard_ant;
        switch (GuiConfig.dashboardType) {
            case ANT:
                dashboardType = R.id.rb_dashboard_ant;
                break;
            case BEE:
                dashboardType = R.id.rb_dashboard_bee;
                break;
            case CAT:
                dashboardType = R.id.rb_dashboard_cat;
                break;
            case DOG:
                dashboardType = R.id.rb_dashboard_dog;
                break;
            case ELEPHANT:
                dashboardType = R.id.rb_dashboard_elephant;
                break;
            case FOX:
                dashboardType = R.id.rb_dashboard_fox;
                break;
            case GIRAFFE:
                dashboardType = R.id.rb_dashboard_giraffe;
                break;
        }
        dashboardGroup.check(dashboardType);

        int accountViewType;
        // The default label falls through to MINI, so any account view type other than MAXI shows
        // the minimal button checked.
        switch (GuiConfig.accountViewType) {
            default:
            case MINI:
                accountViewType = R.id.rb_account_minimal;
                break;
            case MAXI:
                accountViewType = R.id.rb_account_maximal;
                break;
        }
        accountViewGroup.check(accountViewType);
    }

    // Only the ANT dashboard supports the minimal account view
    public final void setupDashboardListener() {
        // The listener receives the id of the newly checked button. It enables the minimal account
        // button at full opacity for ANT, or disables it and dims it to 40% for any other
        // dashboard.
        dashboardGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            boolean isAnt = i == R.id.rb_dashboard_ant;
            if (isAnt) {
                this.findViewById(R.id.rb_account_minimal).setEnabled(true);
                this.findViewById(R.id.rb_account_minimal).setAlpha(1f);
            } else {
                this.findViewById(R.id.rb_account_minimal).setEnabled(false);
                this.findViewById(R.id.rb_account_minimal).setAlpha(0.4f);

                // Moving the selection off the now disabled minimal button keeps the chosen pair
                // valid, so onApply cannot save a non-ANT dashboard with MINI.
                accountViewGroup.check(R.id.rb_account_maximal);
            }
        });
    }

    /**
     * Called from the layout's reset button. Only the positive button writes anything; the
     * negative button just closes the dialog.
     */
    public void onResetDefault(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_default_dashboard_warning));
        builder.setNegativeButton(R.string.neverMind, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setPositiveButton(R.string.change, (dialogInterface, i) -> {
            // Both keys get a default marker instead of a concrete type, so whatever reads these
            // keys after the restart decides the actual layout.
            Preferences.putStringRaw("DASHBOARD_TYPE_KEY", "DASHBOARD_TYPE_DEFAULT");
            Preferences.putStringRaw("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_VIEW_TYPE_DEFAULT");

            ChatUtils.initSettings();

            // NEW_TASK together with CLEAR_TASK drops every activity in the current task before
            // the splash screen starts, so no screen built with the old dashboard settings
            // survives the restart.
            Intent intent = new Intent(ChangeDashboardActivity.this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // Finishing here as well ensures this screen is gone once the new task starts.
            finish();
        });
        builder.show();
    }

    public void onApply(View view) {
        // These defaults apply when a group reports -1 from getCheckedRadioButtonId, meaning no
        // button is checked. In that case the result is ANT with MINI.
        DashboardType selectedDashboardTemp = DashboardType.ANT;
        AccountViewType selectedAccountViewTemp = AccountViewType.MINI;

        int selectedDashboard = dashboardGroup.getCheckedRadioButtonId();
        int selectedAccountView = accountViewGroup.getCheckedRadioButtonId();

        if (selectedDashboard == R.id.rb_dashboard_ant) {
            selectedDashboardTemp = DashboardType.ANT;
        } else if (selectedDashboard == R.id.rb_dashboard_bee) {
            selectedDashboardTemp = DashboardType.BEE;
        } else if (selectedDashboard == R.id.rb_dashboard_cat) {
            selectedDashboardTemp = DashboardType.CAT;
        } else if (selectedDashboard == R.id.rb_dashboard_dog) {
            selectedDashboardTemp = DashboardType.DOG;
        } else if (selectedDashboard == R.id.rb_dashboard_elephant) {
            selectedDashboardTemp = DashboardType.ELEPHANT;
        } else if (selectedDashboard == R.id.rb_dashboard_fox) {
            selectedDashboardTemp = DashboardType.FOX;
        } else if (selectedDashboard == R.id.rb_dashboard_giraffe) {
            selectedDashboardTemp = DashboardType.GIRAFFE;
        }

        if (selectedAccountView == R.id.rb_account_minimal) {
            selectedAccountViewTemp = AccountViewType.MINI;
        } else if (selectedAccountView == R.id.rb_account_maximal) {
            selectedAccountViewTemp = AccountViewType.MAXI;
        }

        // The temporaries are reassigned above, so final copies are needed for the dialog lambda
        // to capture them.
        final DashboardType selectedDashboardType = selectedDashboardTemp;
        final AccountViewType selectedAccountViewType = selectedAccountViewTemp;

        // Both enums are compared by identity against the live config. If the user leaves both
        // groups as they were, for example DOG with MAXI, the screen closes without a dialog or
        // restart.
        if (GuiConfig.dashboardType == selectedDashboardType &&
                GuiConfig.accountViewType == selectedAccountViewType) {
            // no changes
            finish();
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_dashboard_warning));
        builder.setNegativeButton(R.string.neverMind, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setPositiveButton(R.string.change, (dialogInterface, i) -> {
            // Each enum value maps to a fixed type string stored under DASHBOARD_TYPE_KEY. The
            // initial ANT string covers any value without a case.
            String dashboardType = "com.reve.base.dashboard.type.ANT";
            switch (selectedDashboardType) {
                case ANT:
                    dashboardType = "com.reve.base.dashboard.type.ANT";
                    break;
                case BEE:
                    dashboardType = "com.reve.base.dashboard.type.BEE";
                    break;
                case CAT:
                    dashboardType = "com.reve.base.dashboard.type.CAT";
                    break;
                case DOG:
                    dashboardType = "com.reve.base.dashboard.type.DOG";
                    break;
                case ELEPHANT:
                    dashboardType = "com.reve.base.dashboard.type.ELEPHANT";
                    break;
                case FOX:
                    dashboardType = "com.reve.base.dashboard.type.FOX";
                    break;
                case GIRAFFE:
                    dashboardType = "com.reve.base.dashboard.type.GIRAFFE";
                    break;
                case HORSE:
                    dashboardType = "com.reve.base.dashboard.type.HORSE";
                    break;
            }
            Preferences.putStringRaw("DASHBOARD_TYPE_KEY", dashboardType);

            // The account view is stored as a separate raw string, so both keys always change
            // together on confirmation.
            if (selectedAccountViewType == AccountViewType.MINI) {
                Preferences.putStringRaw("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_TYPE_MINI");
            } else if (selectedAccountViewType == AccountViewType.MAXI) {
                Preferences.putStringRaw("ACCOUNT_VIEW_TYPE_KEY", "ACCOUNT_TYPE_MAXI");
            }

            // Settings are re-initialised after the preferences are written and before the
            // restart, so the new values are already stored when this call runs.
            ChatUtils.initSettings();

            Intent intent = new Intent(ChangeDashboardActivity.this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        });
        builder.show();
    }
}
