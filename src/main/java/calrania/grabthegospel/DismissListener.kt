/*
 * Dialog button handler that just closes the dialog it belongs to.
 */
package calrania.grabthegospel

import android.content.DialogInterface

object DismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
