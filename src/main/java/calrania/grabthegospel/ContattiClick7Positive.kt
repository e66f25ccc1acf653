/*
 * Records one more contact for the entry. It reads the stored contatti count, adds one and updates
 * the preg and sign flags from the dialog's checkboxes. It then starts
 * MainActivity.incrementanumcont with those values and reopens MainActivity on the contacts tab
 * with a toast.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.widget.CheckBox
import android.widget.Toast

class ContattiClick7Positive(private val outer: ContattiClick7) : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        val contatti = outer.outer.array.getString("contatti")
        // A non-numeric "contatti" throws NumberFormatException; "3" is sent on as "4".
        val nu = Integer.parseInt(contatti) + 1
        // Flags are only set if they were not already confirmed
        val pregdialog = outer.viewcontatti!!.findViewById<CheckBox>(R.id.preg)
        // When the box is unchecked, or confermaPreghiere is already "1", preg.element keeps
        // whatever it held before, and that earlier value is the one sent.
        if (pregdialog.isChecked && !outer.outer.array.getString("confermaPreghiere").equals("1")) outer.preg.element = "1"
        val signdialog = outer.viewcontatti!!.findViewById<CheckBox>(R.id.sign)
        // The sign flag follows the same rule, checked against confermaConvertiti.
        if (signdialog.isChecked && !outer.outer.array.getString("confermaConvertiti").equals("1")) outer.sign.element = "1"

        val task = MainActivity.incrementanumcont()
        // Eight arguments are passed by position: nome, contatto, new count, preg, sign, data,
        // posizione, username. The count goes as text, so a stored "5" is sent as "6".
        task.execute(outer.outer.array.getString("nome"), outer.outer.array.getString("contatto"), nu.toString(), outer.preg.element, outer.sign.element, outer.outer.array.getString("data"), outer.outer.array.getString("posizione"), outer.outer.outer.intent.getStringExtra("username"))
        val intento = Intent(outer.outer.outer.ctx, MainActivity::class.java)
        intento.putExtra("username", outer.outer.outer.intent.getStringExtra("username"))
        intento.putExtra("contacts", R.id.navigation_contacts)
        outer.outer.outer.startActivity(intento)
        Toast.makeText(outer.outer.outer.ctx, outer.outer.outer.resources.getString(R.string.contattoagg), Toast.LENGTH_LONG).show()
    }
}
