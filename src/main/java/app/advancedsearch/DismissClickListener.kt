/*
 * Dialog button listener that only dismisses; DISMISS is one shared instance for reuse.
 */
package app.advancedsearch

import android.content.DialogInterface

internal class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    companion object {
        val DISMISS = DismissClickListener()
    }
}
