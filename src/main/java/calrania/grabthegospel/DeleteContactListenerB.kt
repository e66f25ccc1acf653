/*
 * Asks the user to confirm removing a list contact described by a JSON object, then removes it. On
 * yes, the caccialista task is started with username, name, position and date. A toast is shown at
 * once without waiting for the task, and MainActivity is restarted with the username and contacts
 * extras. The reset button only closes the dialog.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.Toast
import org.json.JSONObject

internal class DeleteContactListenerB(private val outer: MainActivity, private val array: JSONObject) : DialogInterface.OnClickListener {
    // Questo listener viene chiamato se il contatto della lista deve essere cancellato.

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val builder = AlertDialog.Builder(outer.ctx)
        builder.setTitle("Confirm") // Titolo
        builder.setMessage(outer.resources.getString(R.string.sureelim)) // Messaggio

        builder.setPositiveButton(outer.resources.getString(R.string.si), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Chiama la funzione per cancellare il contatto dalla lista
                val commands4 = MainActivity.caccialista()
                // getString throws JSONException if any of these keys is missing, and then the
                // task never starts.
                commands4.execute(outer.intent.getStringExtra("username"), array.getString("nome"),
                        array.getString("posizione"), array.getString("data"))
                Toast.makeText(outer.ctx, outer.resources.getString(R.string.contattolevato), Toast.LENGTH_LONG).show()
                // Cambia activity a quella dei contatti
                val intent = Intent(outer.ctx, MainActivity::class.java)
                intent.putExtra("username", outer.intent.getStringExtra("username"))
                intent.putExtra("contacts", R.id.navigation_contacts)
                outer.startActivity(intent)
            }
        })
        builder.setNegativeButton(outer.resources.getString(R.string.reset), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog?.dismiss()
            }
        })
        // A new dialog is built and shown on every click of the outer button, and no reference to
        // it is kept.
        val alertDialog = builder.create()
        // Show the alert
        alertDialog.show()
    }
}
