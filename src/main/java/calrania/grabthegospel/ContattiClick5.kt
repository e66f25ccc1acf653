/*
 * Opens a second confirmation dialog when a button is pressed, showing the sureelim message. Yes
 * hands control to ContattiClick5Positive, which gets this listener and so can reach outer. Reset
 * goes to ContattiClick5Negative.
 */
package calrania.grabthegospel

import android.content.DialogInterface

class ContattiClick5(val outer: ContattiPostExecute) : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        val builder = android.support.v7.app.AlertDialog.Builder(outer.outer.ctx)
        builder.setTitle("Confirm")
        builder.setMessage(outer.outer.resources.getString(R.string.sureelim))
        builder.setPositiveButton(outer.outer.resources.getString(R.string.si), ContattiClick5Positive(this))
        builder.setNegativeButton(outer.outer.resources.getString(R.string.reset), ContattiClick5Negative)
        val alertDialog = builder.create()
        alertDialog.show()
    }
}
