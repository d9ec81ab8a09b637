/*
 * Stateless shared button listener that dismisses whichever dialog it is attached to.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

}
