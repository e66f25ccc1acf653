package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.Toast
import org.json.JSONObject

/**
 * Asks for confirmation before deleting the contact in array. The negative button only closes the
 * dialog.
 */
internal class DeleteContactListener(private val outer: MainActivity, private val array: JSONObject) : DialogInterface.OnClickListener {
    // Questo listener viene chiamato se il contatto della lista deve essere cancellato.

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val builder = AlertDialog.Builder(outer.ctx)
        builder.setTitle("Confirm") // Titolo
        builder.setMessage(outer.resources.getString(R.string.sureelim)) // Messaggio da mostrare

        builder.setPositiveButton(outer.resources.getString(R.string.si), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Chiama l'AsyncTask per rimuovere il contatto dalla lista
                val commands4 = MainActivity.caccialista()
                // Arguments go in the order username, nome, posizione, data. A missing key throws
                // JSONException before the task starts.
                commands4.execute(outer.intent.getStringExtra("username"), array.getString("nome"),
                        array.getString("posizione"), array.getString("data"))

                // Toast per informare che la cancellazione è stata completata
                Toast.makeText(outer.ctx, outer.resources.getString(R.string.contattolevato), Toast.LENGTH_LONG).show()
                // Cambia activity a quella dei contatti
                val intent = Intent(outer.ctx, MainActivity::class.java)
                // The toast and the activity switch run at once, not after the task finishes.
                intent.putExtra("username", outer.intent.getStringExtra("username"))
                // The contacts extra carries the navigation item id, not a contact.
                intent.putExtra("contacts", R.id.navigation_contacts)
                outer.startActivity(intent)
            }
        })
        // Metti qui il nome della negative action
        builder.setNegativeButton(outer.resources.getString(R.string.reset), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Chiudi la finestra di dialogo
                dialog?.dismiss()
            }
        })
        val alertDialog = builder.create()
        // Show the alert
        alertDialog.show()
    }
}
