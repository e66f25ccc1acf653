package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Second confirmation for the fifth step. On yes, a convert is added only if the sign box is
 * ticked and date1 is at least three months old. preg and sign are shared refs that are written
 * here and then passed to the task.
 */
internal class PregSignConfirmListener(private val outer: MainActivity, private val viewcontatti: View, private val preg: Ref.ObjectRef<String?>, private val sign: Ref.ObjectRef<String?>,
                                      private val array: JSONObject, private val date1: Date) : DialogInterface.OnClickListener {
    // Questo è il listener che conferma il quinto step e aggiunge un convertito

    override fun onClick(dialog: DialogInterface, which: Int) {
        val builder = AlertDialog.Builder(outer.ctx)
        // Builder per confermare
        builder.setTitle("Confirm") // Titolo
        builder.setMessage(outer.resources.getString(R.string.quintostep)) // Messaggio
        // Modifica nome della positive action.
        builder.setPositiveButton(outer.resources.getString(R.string.si), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val contatti = array.getString("contatti")
                // getString throws JSONException if the key is missing, and parseInt throws if
                // "contatti" is not an integer. For example, "4" becomes 5.
                val newContatti = Integer.parseInt(contatti) + 1 // Nuovo numero di contatti
                val pregView = viewcontatti.findViewById<CheckBox>(R.id.preg)
                if (pregView.isChecked) { // Se le preghiere sono checkate allora diventa 1
                    // preg keeps its current value when the stored prayers flag is already "1".
                    if (array.getString("confermaPreghiere") != "1")
                        preg.element = "1"
                }
                val signView = viewcontatti.findViewById<CheckBox>(R.id.sign)
                if (signView.isChecked) { // Se l'invio dei segni è checkato allora diventa 1
                    // sign is set to "1" before the date check, so the ref holds "1" even when the
                    // date is rejected.
                    sign.element = "1"
                    val calendar = Calendar.getInstance()
                    calendar.time = Date() // Oggi
                    calendar.add(Calendar.MONTH, -3) // 3 mesi fa
                    // Passes when date1 is on or before today minus three months. Calendar.add
                    // clamps the day when the target month is shorter.
                    if (date1 <= calendar.time) {
                        // Fa partire l'AsyncTask per aggiornare il num di contatti
                        val commands = MainActivity.incrementanumcont()
                        // The task receives nome, contatto, count, preg, sign, data, posizione and
                        // username in that order.
                        commands.execute(array.getString("nome"), array.getString("contatto"),
                                newContatti.toString(), preg.element, sign.element, array.getString("data"),
                                array.getString("posizione"), outer.intent.getStringExtra("username"))
                        // e ad aggiungere un convertito
                        val commands2 = MainActivity.aggiungiconvertiti()
                        commands2.execute(array.getString("nome"), outer.intent.getStringExtra("username"), array.getString("data"),
                                array.getString("posizione"))
                        // Cambia activity a quella della lista
                        val intent = Intent(outer.ctx, MainActivity::class.java)
                        intent.putExtra("username", outer.intent.getStringExtra("username"))
                        intent.putExtra("contacts", R.id.navigation_contacts)
                        // The activity is restarted with the username and the contacts navigation
                        // id, and the toast follows without waiting for either task.
                        outer.startActivity(intent)
                        // Toast per informare sull'aggiunta di un convertito.
                        Toast.makeText(outer.ctx, outer.resources.getString(R.string.quintotepsuccesful), Toast.LENGTH_LONG).show()
                    }
                    else
                        Toast.makeText(outer.ctx, outer.resources.getString(R.string.notremesi), Toast.LENGTH_LONG).show()

                }
                else
                    Toast.makeText(outer.ctx, outer.resources.getString(R.string.noaccettasign), Toast.LENGTH_LONG).show()
            }
        })
        // metti nome della negative action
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
