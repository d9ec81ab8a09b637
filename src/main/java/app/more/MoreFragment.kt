/*
 * Inflates the six-item "more" grid through data binding and sets each item to open a different
 * screen. The binding class ShopGridBinding is inflated from the fragment_more layout. Some items
 * pass the nullable context straight to their start method, while the second and fourth items open
 * their screen only when a context is present. When the view is destroyed, viewCache is cleared if
 * it exists.
 */
package app.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import app.databinding.ShopGridBinding

import com.elvalio.itelmobiledialer.account.AboutActivity
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity
import com.elvalio.itelmobiledialer.rates.RateShowActivity
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity
import com.elvalio.itelmobiledialer.recharge.RechargeReportActivity
import com.elvalio.material.R

import java.util.HashMap

class MoreFragment : Fragment() {
    companion object {
        /**
         * Returns a new fragment on each call, with no arguments set.
         */
        fun newInstance() = MoreFragment()
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // attachToRoot is false because the fragment returns this root and the fragment manager
        // adds it to container.
        val layoutBinding = DataBindingUtil.inflate<ShopGridBinding>(
            inflater, R.layout.fragment_more, container, false
        )

        layoutBinding.fifthItem.setOnClickListener {
            // context is passed as it is and may be null here.
            RechargeOptionsActivity.start(context)
        }

        layoutBinding.secondItem.setOnClickListener {
            // Starts the screen only while the fragment is attached to a context.
            context?.let {
                BalanceTransferActivity.start(it)
            }
        }

        layoutBinding.sixthItem.setOnClickListener {
            RechargeReportActivity.start(context)
        }

        layoutBinding.thirdItem.setOnClickListener {
            PackageHomeActivity.launch(context)
        }

        layoutBinding.fourthItem.setOnClickListener {
            context?.let {
                RateShowActivity.start(it)
            }
        }

        layoutBinding.firstItem.setOnClickListener {
            AboutActivity.start(context)
        }

        return layoutBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call skips clearing when viewCache is null.
        viewCache?.clear()
    }

}
