/*
 * Stateless single instance used as a cancel action that closes the sending dialog.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object DismissListenerB : DialogInterface.OnClickListener {
    // Per annullare.
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
