/*
 * Reset button of the two-button contact confirmation; it only dismisses the dialog.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object ContattiClick9Reset : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        dialoginterface.dismiss()
    }
}
