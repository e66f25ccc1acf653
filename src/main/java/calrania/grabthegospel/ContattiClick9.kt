/*
 * Opens the same surecont confirmation as ContattiClick7, but with only two buttons and no delete
 * choice. Confirm runs ContattiClick9Positive; reset dismisses through ContattiClick9Reset.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.view.View

/**
 * preg and sign are shared references that ContattiClick9Positive may overwrite before sending.
 * viewcontatti must be non-null when confirm is pressed.
 */
class ContattiClick9(val outer: ContattiPostExecute, val viewcontatti: View?, val preg: kotlin.jvm.internal.Ref.ObjectRef<String>, val sign: kotlin.jvm.internal.Ref.ObjectRef<String>) : DialogInterface.OnClickListener {

    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        val builder1 = android.support.v7.app.AlertDialog.Builder(outer.outer.ctx)
        builder1.setTitle("Confirm")
        builder1.setMessage(outer.outer.resources.getString(R.string.surecont))
        builder1.setPositiveButton(outer.outer.resources.getString(R.string.si), ContattiClick9Positive(this))
        builder1.setNegativeButton(outer.outer.resources.getString(R.string.reset), ContattiClick9Reset)
        val alertDialog1 = builder1.create()
        alertDialog1.show()
    }
}
