/*
 * Confirms and records one more contact for an entry held in a JSON object. Clicking the outer
 * dialog button opens a yes/reset dialog. On yes, the stored count is raised by one, the two
 * checkboxes may set the shared preg and sign holders to "1", and all of it is sent to the
 * incrementanumcont task before MainActivity is reopened on the contacts tab.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * preg and sign are Ref holders shared with the creator, so values written here are also seen by
 * the caller. When a box is unchecked, their starting values are sent unchanged.
 */
internal class AddContactListener(private val outer: MainActivity, private val viewcontatti: View, private val preg: Ref.ObjectRef<String?>,
                                 private val sign: Ref.ObjectRef<String?>, private val array: JSONObject) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Dialog per confermare l'aggiunta del contatto
        val builder = AlertDialog.Builder(outer.ctx)
        builder.setTitle("Confirm")
        builder.setMessage(outer.resources.getString(R.string.surecont))

        builder.setPositiveButton(outer.resources.getString(R.string.si), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val contatti = array.getString("contatti")
                // The count is stored as text, so "4" becomes 5. A non-numeric value makes
                // parseInt throw, and nothing below runs.
                val newContatti = Integer.parseInt(contatti) + 1
                val pregView = viewcontatti.findViewById<CheckBox>(R.id.preg)
                if (pregView.isChecked) {
                    // The flag is set only when the entry isn't already confirmed. The same rule
                    // applies below to confermaConvertiti for sign.
                    if (array.getString("confermaPreghiere") != "1")
                        preg.element = "1"
                }
                val signView = viewcontatti.findViewById<CheckBox>(R.id.sign)
                if (signView.isChecked) {
                    if (array.getString("confermaConvertiti") != "1")
                        sign.element = "1"
                }
                val commands = MainActivity.incrementanumcont()
                // The task takes its arguments in this order: name, contact, new count, preg,
                // sign, date, position, username.
                commands.execute(array.getString("nome"), array.getString("contatto"),
                        newContatti.toString(), preg.element, sign.element, array.getString("data"),
                        array.getString("posizione"), outer.intent.getStringExtra("username"))
                // Cambia activity a quella dei contatti
                val intent = Intent(outer.ctx, MainActivity::class.java)
                intent.putExtra("username", outer.intent.getStringExtra("username"))
                intent.putExtra("contacts", R.id.navigation_contacts)
                outer.startActivity(intent)
                Toast.makeText(outer.ctx, outer.resources.getString(R.string.contattoagg), Toast.LENGTH_LONG).show()
            }
        })
        builder.setNegativeButton(outer.resources.getString(R.string.reset), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        })
        val alertDialog = builder.create()
        // Show the alert
        alertDialog.show()
    }
}
