/*
 * Displays the call rates for a single country, whose name comes from the launching intent.
 * onCreate reads the "countryName" extra, titles the toolbar with it and sends a rate request
 * carrying that name to the API, with a RateDetailsResponseListener that holds this activity.
 * populateList binds whatever rateLines holds at that moment to the list view, so lines must be
 * added to rateLines before it is called. The adapter wraps the same list object, and each row
 * splits one comma-separated line into a destination and a rate.
 */
package com.elvalio.itelmobiledialer.rates

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.chat.util.ChatUtils
import app.databinding.TitleSubtitleBinding
import app.rates.RateDetailsResponseListener
import app.ui.TagLogger
import app.ui.ToolbarHelper
import com.elvalio.api.fileApi.API
import com.elvalio.material.R
import java.util.ArrayList
import java.util.HashMap

class RateDetailsActivity : AppCompatActivity() {

    val logger = TagLogger("RateDetailsLog")
    /**
     * This default is not empty, so when the extra is absent the request below still runs with
     * this text as the country.
     */
    private var country = "No country given"
    val rateLines = ArrayList<String>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_details)
        val intent = intent
        if (intent.hasExtra("countryName")) {
            country = intent.getStringExtra("countryName")!!
        }
        ToolbarHelper.setupToolbar(this, country, true)

        // This check only skips the request when the caller passed an empty string.
        if (!TextUtils.isEmpty(country)) {
            val params = HashMap<String, String>()
            params["country"] = country
            val responseListener = RateDetailsResponseListener(this)
            API.getAccess().getRate(params, responseListener)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
                android.R.id.home -> finish()
            }
        }
        // Returns true for every item, so items other than home are also reported as handled.
        return true
    }

    fun populateList() {
        // The resource id 0 is never used, because getView inflates its own row layout.
        val adapter = RateDetailsListAdapter(this, 0, rateLines)
        val listView: ListView = findViewById(R.id.rateList)
        listView.adapter = adapter
    }

    private class RateDetailsListAdapter(context: Context, resource: Int, data: MutableList<String>) : ArrayAdapter<String>(context, resource, data) {

        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: Holder
            var resultView = convertView
            // A recycled row already carries its Holder in its tag, so inflation and binding
            // lookup happen only for new rows.
            if (resultView == null) {
                val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.rate_details_list_single_item, parent, false)
                // The cast requires the row layout's generated binding to be TitleSubtitleBinding;
                // any other binding class makes it throw.
                holder = Holder(binding as TitleSubtitleBinding)
                resultView = holder.binding.getRoot()
                resultView.tag = holder
            } else {
                holder = resultView.tag as Holder
            }

            val rateLine = getItem(position)

            // Each rate line is comma-separated; fields 1 and 2 hold the destination and the rate
            val separated = rateLine!!.split(",")

            var leftText : String
            var rightText : String

            // A line such as "x,Spain,0.05" shows "Spain" and "0.05"; with fewer than three fields
            // the rate text is cleared.
            if (separated.size >= 3) {
                leftText = separated[1]
                rightText = separated[2]

                holder.binding.tvDestination.text = leftText
                holder.binding.tvRate.text = rightText
            } else {
                // Malformed lines still produce a row, which shows an error text in place of the
                // destination.
                holder.binding.tvDestination.text = ChatUtils.getString2(R.string.wrongResponseFromServer)
                holder.binding.tvRate.text = ""
            }

            return resultView
        }

        private class Holder(var binding: TitleSubtitleBinding)

    }

    companion object {

        /**
         * JvmStatic exposes start as a static method to Java callers.
         */
        @JvmStatic
        fun start(context: Context, countryName: String) {
            val intent = Intent(context, RateDetailsActivity::class.java)
            intent.putExtra("countryName", countryName)
            context.startActivity(intent)
        }
    }



}
