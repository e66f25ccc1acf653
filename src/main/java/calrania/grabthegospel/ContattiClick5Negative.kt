package calrania.grabthegospel

import android.content.DialogInterface

/**
 * Stateless singleton; it only dismisses.
 */
internal object ContattiClick5Negative : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        dialoginterface.dismiss()
    }
}
