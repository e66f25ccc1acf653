/*
 * Dialog button listener that ignores the click and accepts a null dialog.
 */
package calrania.grabthegospel

import android.content.DialogInterface

internal object GetJson2NoOpListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        // do nothing
    }

}
