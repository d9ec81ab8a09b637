/*
 * Opens the advanced contact search screen, which also serves designation updates. start puts a
 * boolean flag in the intent, and onCreate reads it into the companion field. That field picks the
 * toolbar title and is passed to the AdvancedSearchFragment hosted under the tag "ASF".
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import app.advancedsearch.AdvancedSearchFragment
import app.ui.DialerActivity
import app.ui.ToolbarHelper
import com.elvalio.material.R

class AdvancedSearchAndUpdateDesignationActivity : DialerActivity() {
    companion object {

        /**
         * Held in the companion, so all instances of this activity share it; each onCreate
         * overwrites it from its own intent.
         */
        private var designationUpdate = false

        @JvmStatic
        fun start(context: Context, isForDesignationUpdate: Boolean) {
            val intent = Intent(context, AdvancedSearchAndUpdateDesignationActivity::class.java)
            intent.putExtra("isForDesignationUpdate", isForDesignationUpdate)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent?.let {
            // A missing extra yields false, so the screen then acts as plain advanced search.
            designationUpdate = it.getBooleanExtra("isForDesignationUpdate", false)
        }

        setContentView(R.layout.activity_advanced_search)

        val fragment = AdvancedSearchFragment.newInstance(designationUpdate)

        // For example, start(context, true) shows the update_designation title and creates the
        // fragment with true.
        val title = if (designationUpdate) getString(R.string.update_designation) else getString(R.string.advancedSearch)

        ToolbarHelper.setupToolbar(this, title, true)

        supportFragmentManager.beginTransaction()
                .replace(R.id.advancedSearchFragmentHolder, fragment, "ASF").commit()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        // Every item is reported as handled, but only home finishes the activity.
        return true;
    }
}
