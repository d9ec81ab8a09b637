/*
 * Shows a packages screen with two purchase fragments placed in separate containers. The second
 * fragment's purchase callback is wired to the first. The layout is chosen from the current GUI
 * config.
 */
package com.elvalio.itelmobiledialer.packageselection;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import app.util.StringUtils;
import app.config.GuiConfig;
import app.config.SettingsMarker;
import app.purchase.ui.PurchaseFragment;
import app.ui.ToolbarHelper;

import com.elvalio.material.R;

public class PackageHomeActivity extends AppCompatActivity implements SettingsMarker {


    /**
     * Static entry point that opens this activity from any context.
     */
    public static void launch(Context context) {
        StringUtils.startActivity(context, PackageHomeActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        ToolbarHelper.setupToolbar(this, getString(R.string.packages), true);


        PurchaseFragment purchaseFragmentOne = new PurchaseFragment();

        app.purchase.packages.ui.PurchaseFragment purchaseFragmentTwo = new app.purchase.packages.ui.PurchaseFragment();
        // Purchase results from the second fragment are delivered to the first fragment.
        purchaseFragmentTwo.purchaseCallback = purchaseFragmentOne;

        // Each fragment goes in its own container with a distinct tag, so they can be looked up
        // separately.
        getFragmentManager().beginTransaction()
                .add(R.id.containerOne, purchaseFragmentOne, "global_number_fragment").commit();
        getFragmentManager().beginTransaction()
                .add(R.id.containerTwo, purchaseFragmentTwo, "global_number_fragment_Two").commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, but only the home button does anything.
        return true;
    }

    public int getLayoutId() {
        int layout;
        // Ordinal 2 selects the amber layout; any other value falls back to the base layout.
        switch (GuiConfig.historyGui.ordinal()) {
            case 2:
                layout = R.layout.activity_package_home_amber;
                break;
            default:
                layout = R.layout.activity_package_home_base;
        }
        return layout;
    }
}
