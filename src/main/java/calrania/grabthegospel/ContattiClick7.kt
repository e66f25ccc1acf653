/*
 * Opens a three-button confirmation dialog with the surecont message. Confirm goes to
 * ContattiClick7Positive, delete to ContattiClick7Delete and reset to ContattiClick7Reset.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.view.View

/**
 * The view and the two shared references are kept here so the positive handler can read the preg
 * and sign checkboxes and write the flags. Confirm throws if viewcontatti is null, because it is
 * dereferenced with !!.
 */
class ContattiClick7(val outer: ContattiPostExecute, val viewcontatti: View?, val preg: kotlin.jvm.internal.Ref.ObjectRef<String>, val sign: kotlin.jvm.internal.Ref.ObjectRef<String>) : DialogInterface.OnClickListener {


    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        val builder1 = android.support.v7.app.AlertDialog.Builder(outer.outer.ctx)
        builder1.setTitle("Confirm")
        builder1.setMessage(outer.outer.resources.getString(R.string.surecont))
        builder1.setPositiveButton(outer.outer.resources.getString(R.string.si), ContattiClick7Positive(this))
        builder1.setNeutralButton(outer.outer.resources.getString(R.string.delete), ContattiClick7Delete(this))
        builder1.setNegativeButton(outer.outer.resources.getString(R.string.reset), ContattiClick7Reset)
        val alertDialog1 = builder1.create()
        alertDialog1.show()
    }
}
