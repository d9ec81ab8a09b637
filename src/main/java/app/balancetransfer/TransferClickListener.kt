package app.balancetransfer

import android.view.View
import android.widget.Toast
import app.balance.transfer.BalanceTransfer
import app.balance.transfer.TransferCallback
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity
import com.elvalio.material.R

/**
 * Checks the receiver and the amount, then transfers that much of the balance to the receiver
 * and shows the server's answer.
 */
class TransferClickListener(activity: BalanceTransferActivity) : View.OnClickListener {
    private val activity: BalanceTransferActivity = activity

    override fun onClick(view: View) {
        val receiver = BalanceTransferActivity.getReceiverInput(activity).text.toString().trim()
        val amount = BalanceTransferActivity.getAmountInput(activity).text.toString().trim()
        if (receiver.isEmpty()) {
            BalanceTransferActivity.getReceiverInput(activity).error = activity.getString(R.string.transfer_receiver_missing)
            return
        }
        if (!BalanceTransferActivity.isAmountPositive(activity, amount)) {
            BalanceTransferActivity.getAmountInput(activity).error = activity.getString(R.string.transfer_amount_invalid)
            return
        }
        BalanceTransferActivity.showProgress(activity)
        BalanceTransfer.getInstance().transferBalance(receiver, amount, TransferCallback { error, message ->
            activity.runOnUiThread {
                BalanceTransferActivity.hideProgress(activity)
                if (error == null) {
                    BalanceTransferActivity.getAmountInput(activity).setText("")
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                } else {
                    Snackbar.make(BalanceTransferActivity.getRootView(activity), message, Snackbar.LENGTH_LONG).show()
                }
            }
        })
    }
}
