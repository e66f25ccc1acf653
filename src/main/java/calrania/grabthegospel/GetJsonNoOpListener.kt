/*
 * Dialog button listener that takes no action when its button is clicked.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object GetJsonNoOpListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        // do nothing
    }
}
