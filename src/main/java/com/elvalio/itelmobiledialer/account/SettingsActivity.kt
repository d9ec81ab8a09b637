/*
 * Shows the settings screen. onCreate inflates the layout and sets up a toolbar with an up arrow.
 * It then places an Amber-style or standard settings fragment in the holder, chosen from
 * GuiConfig.favoritesGui.
 */
package com.elvalio.itelmobiledialer.account

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.config.GuiConfig
import app.settings.AmberSettingsFragment
import app.settings.SettingsFragment
import app.ui.ToolbarHelper
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.material.R

class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // replace removes any fragment already in settingsHolder, so recreating the activity swaps
        // in a fresh fragment instead of stacking a second one.
        val title = getString(R.string.settings)
        ToolbarHelper.setupToolbar(this, title, true)

        // The settings fragment depends on the configured GUI type
        supportFragmentManager.beginTransaction()
            .replace(R.id.settingsHolder, when (GuiConfig.favoritesGui) {
                // Only AMBER picks the Amber fragment; every other GUI type falls back to
                // SettingsFragment.
                GuiType.Amber -> AmberSettingsFragment.newInstance()

                else -> SettingsFragment.newInstance()
            })
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so all menu items count as handled, but only the home (up)
        // item closes the screen.
        return true;
    }
}
