/*
 * Handles the admin announcement dialog's buttons, but only the positive button does anything. It
 * calls immettiannuncioadmin only when the descrizione field is not empty, and otherwise shows a
 * long toast.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.widget.EditText
import android.widget.Toast

internal class CheckAdminDialogListener(private val admin: MainActivity.checkAdmin) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                val desc = admin.activity.viewannunciadmin.findViewById<EditText>(R.id.descrizione)
                // The text is not trimmed, so a description of only spaces still passes this
                // check.
                if (desc.text.toString() == "") {
                    Toast.makeText(admin.activity.ctx, R.string.nontuttivalori, Toast.LENGTH_LONG).show()
                } else {
                    admin.activity.immettiannuncioadmin()
                }
            }

        }
    }
}
