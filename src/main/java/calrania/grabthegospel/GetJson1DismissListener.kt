/*
 * Dialog button listener that closes the dialog it belongs to when clicked.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object GetJson1DismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
