/*
 * Singleton button handler that only dismisses the clicked dialog and ignores a null one.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object DismissListenerA : DialogInterface.OnClickListener {
    // Per annullare.
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
