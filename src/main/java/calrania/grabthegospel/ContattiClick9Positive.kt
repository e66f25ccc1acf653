/*
 * Adds one to the entry's contatti count and updates the preg and sign flags from the dialog's
 * checkboxes, then sends everything through MainActivity.incrementanumcont. Afterwards it reopens
 * MainActivity on the contacts tab, carrying the username extra, and shows the contattoagg toast.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.widget.CheckBox
import android.widget.Toast

class ContattiClick9Positive(private val outer: ContattiClick9) : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        val contatti = outer.outer.array.getString("contatti")
        // parseInt throws on non-numeric text; "0" is sent as "1".
        val nu = Integer.parseInt(contatti) + 1
        // Flags are only set if they were not already confirmed
        val pregdialog = outer.viewcontatti!!.findViewById<CheckBox>(R.id.preg)
        // preg becomes "1" only when the box is checked and confermaPreghiere is not "1".
        // Otherwise the value already held in the reference is sent.
        if (pregdialog.isChecked && !outer.outer.array.getString("confermaPreghiere").equals("1")) outer.preg.element = "1"
        val signdialog = outer.viewcontatti!!.findViewById<CheckBox>(R.id.sign)
        // Same rule for sign, checked against confermaConvertiti.
        if (signdialog.isChecked && !outer.outer.array.getString("confermaConvertiti").equals("1")) outer.sign.element = "1"

        val task = MainActivity.incrementanumcont()
        // The argument order matches ContattiClick7Positive: nome, contatto, count, preg, sign,
        // data, posizione, username. For example, "2" stored is sent as "3".
        task.execute(outer.outer.array.getString("nome"), outer.outer.array.getString("contatto"), nu.toString(), outer.preg.element, outer.sign.element, outer.outer.array.getString("data"), outer.outer.array.getString("posizione"), outer.outer.outer.intent.getStringExtra("username"))
        val intento = Intent(outer.outer.outer.ctx, MainActivity::class.java)
        intento.putExtra("username", outer.outer.outer.intent.getStringExtra("username"))
        intento.putExtra("contacts", R.id.navigation_contacts)
        outer.outer.outer.startActivity(intento)
        Toast.makeText(outer.outer.outer.ctx, outer.outer.outer.resources.getString(R.string.contattoagg), Toast.LENGTH_LONG).show()
    }
}
