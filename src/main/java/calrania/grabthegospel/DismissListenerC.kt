/*
 * Closes whichever dialog reports the click, and does nothing when the dialog is null.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object DismissListenerC : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Close the dialog.
        dialog?.dismiss()
    }
}
