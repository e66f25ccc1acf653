/*
 * Closes the dialog whose button was pressed and does nothing else.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object ContattiClick6 : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        dialoginterface.dismiss()
    }
}
