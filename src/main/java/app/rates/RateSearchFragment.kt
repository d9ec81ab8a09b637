/*
 * Inflates the rate search layout and sets up none of its views. The companion holds a private
 * instance that is created lazily the first time it is accessed. onDestroyView clears viewCache if
 * it exists.
 */
package app.rates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.elvalio.material.R

import java.util.HashMap

class RateSearchFragment : Fragment() {
    companion object {
        private val fragment by lazy { RateSearchFragment() }
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_rate_search, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

}
