/*
 * Hosts the rate list screen, placing a RateListFragment in the rateHolder container beneath a
 * toolbar titled with the rates string that has up navigation. start launches it from any context.
 */
package com.elvalio.itelmobiledialer.rates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.rates.RateListFragment
import app.ui.ToolbarHelper
import com.elvalio.material.R

class RateShowActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_show)
        val title = getString(R.string.rates)
        ToolbarHelper.setupToolbar(this, title, true)
        // savedInstanceState is not checked, so after recreation this replaces any restored
        // fragment with a fresh instance.
        supportFragmentManager.beginTransaction()
            .replace(R.id.rateHolder, RateListFragment.getInstance())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
                android.R.id.home -> finish()
            }
        }
        // Every item, not only home, is reported as handled.
        return true
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, RateShowActivity::class.java)
            context.startActivity(intent)
        }
    }
}
