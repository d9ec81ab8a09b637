/*
 * Runs the balance transfer screen. onCreate inflates a layout chosen by GUI type, binds the views
 * and hands click handling to ContactPickerClickListener and TransferClickListener, each given
 * this activity. The companion functions give those listeners the private views and the
 * positive-amount check. showProgress and hideProgress swap the transfer button with the progress
 * bar. startWithNumber passes a "number" extra that prefills the receiver field.
 */
package com.elvalio.itelmobiledialer.balanceTransfer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import app.balancetransfer.ContactPickerClickListener
import app.balancetransfer.TransferClickListener
import app.config.GuiConfig
import app.config.SettingsMarker
import app.ui.DialerActivity
import app.ui.ToolbarHelper
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.material.R

class BalanceTransferActivity : DialerActivity(), SettingsMarker {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BalanceTransferActivity::class.java))
        }

        @JvmStatic
        fun startWithNumber(context: Context, number: String) {
            val intent = Intent(context, BalanceTransferActivity::class.java)
            // The "number" key must match the key read in onCreate, or the receiver field stays
            // empty.
            intent.putExtra("number", number)
            context.startActivity(intent)
        }

        fun getRootView(activity: BalanceTransferActivity) = activity.rootView

        fun getReceiverInput(activity: BalanceTransferActivity) = activity.receiverInput

        fun getAmountInput(activity: BalanceTransferActivity) = activity.amountInput

        fun isAmountPositive(activity: BalanceTransferActivity, amount: String) = activity.isPositiveAmount(amount)

        /**
         * Each call hides one view and shows the other, so exactly one of the transfer button and
         * progress bar is visible after either call.
         */
        fun showProgress(activity: BalanceTransferActivity) {
            activity.transferButton.visibility = View.GONE
            activity.progressBar.visibility = View.VISIBLE
        }

        fun hideProgress(activity: BalanceTransferActivity) {
            activity.transferButton.visibility = View.VISIBLE
            activity.progressBar.visibility = View.GONE
        }
    }

    /**
     * These lateinit fields are assigned only in onCreate; reading one earlier through the
     * companion accessors throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var receiverInput: EditText
    private lateinit var amountInput: EditText
    private lateinit var pickContactButton: View
    private lateinit var transferButton: View
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setContentView must come before the findViewById calls below, since they search the
        // inflated layout; both possible layouts must contain every id looked up here.
        setContentView(getLayoutResId())

        rootView = findViewById(R.id.root)
        receiverInput = findViewById(R.id.etReceiver)
        amountInput = findViewById(R.id.etAmount)
        pickContactButton = findViewById(R.id.bPickFromContact)
        transferButton = findViewById(R.id.bTransfer)
        progressBar = findViewById(R.id.progress)

        val title = getString(R.string.balanceTransfer)
        ToolbarHelper.setupToolbar(this, title, true)

        pickContactButton.setOnClickListener(ContactPickerClickListener(this))

        transferButton.setOnClickListener(TransferClickListener(this))

        // Only a non-null extra overwrites the field. Because the intent is kept, a recreated
        // activity puts the passed number back into the field.
        val number = intent.getStringExtra("number")
        if (number != null) {
            receiverInput.setText(number)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        }
        return true;
    }

    // The layout depends on the configured GUI type
    fun getLayoutResId(): Int {
        return when (GuiConfig.smsGui) {
            GuiType.Amber -> R.layout.activity_balance_transfer_amber

            else -> R.layout.activity_balance_transfer_base
        }
    }

    /**
     * Copies the text of the tapped view, which must be a TextView or the cast throws, into the
     * amount field. After 200 ms it moves the cursor to the end, so a view showing "50" leaves the
     * cursor at position 2.
     */
    fun requestAmount(view: View) {
        val amountStr = (view as TextView).text.toString()
        amountInput.setText(amountStr)
        amountInput.postDelayed({
            getAmountInput(this@BalanceTransferActivity).setSelection(getAmountInput(this@BalanceTransferActivity).length())
        }, 200)
    }

    /**
     * Returns true only for text that parses to a double above zero. "10.5" gives true; "0" and
     * "-3" give false. "abc" and "" throw NumberFormatException, which is caught and logged,
     * giving false.
     */
    private fun isPositiveAmount(amountStr: String): Boolean {
        try {
            val amount = amountStr.toDouble()
            if (amount > 0) {
                return true
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return false
    }

}
