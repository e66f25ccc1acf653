package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import kotlin.jvm.internal.Ref

/**
 * Asks for a second confirmation before recording a contact. preg and sign are shared references,
 * so values set here are also visible to whoever created them.
 */
internal class ContattiConfirmListener(private val outer: ContattiPostExecuteListener,

                                       //ho bisogno di questo param che viene dal dialog "viewcontatti" di fare findviewbyid grazie al quale ottengo i riferimenti alle checkbox
                                       private val viewcontatti: View,
                                       //riferimento condiviso per la conferma della preghiera
                                       private val preg: Ref.ObjectRef<String>,
                                       //riferimento condiviso per la conferma della conversione
                                       private val sign: Ref.ObjectRef<String>) : DialogInterface.OnClickListener {
    //stabilisco un listener che stabilisce in base al bottone a sui farò clic cosa si vuol fare
    override fun onClick(dialog: DialogInterface, which: Int) {


        //inizializzo il builder di nuovo per innescare l'aggiunta pulita
        val dialogconf = AlertDialog.Builder(outer.task.activity.ctx)
        //stabilisco la label del dialog di conferma
        dialogconf.setTitle("Confirm")
        //stabilisco il messaggio che dovrà apparire all'interno del dialog
        dialogconf.setMessage(outer.task.activity.resources.getString(R.string.surecont))
        //aggiungo al dialog il bottone per positive una text label multilingua con all'interno le azioni da compiere una volta cliccato

        dialogconf.setPositiveButton(outer.task.activity.resources.getString(R.string.si), { dialog, which ->
            val numcontatti = Integer.parseInt(outer.array.getString("contatti")) + 1 //incremento di 1 il numero di contatti

            // contatti must be an integer string, and the value sent is one higher, e.g. 4 is sent
            // as 5.
            val confpregid = viewcontatti.findViewById<CheckBox>(R.id.preg)
            if (confpregid.isChecked) {
                // The flag is set to "1" only when the box is checked and the stored value is not
                // already "1". Otherwise preg keeps the value it already held.
                if (outer.array.getString("confermaPreghiere") != "1") {
                    preg.element = "1"
                }
            }
            val confsignid = viewcontatti.findViewById<CheckBox>(R.id.sign)
            if (confsignid.isChecked) {
                // Same rule for sign, based on confermaConvertiti.
                if (outer.array.getString("confermaConvertiti") != "1") {
                    sign.element = "1"
                }
            }

            //innesco il task per aggiungere i dati alle relative tabelle nel db
            MainActivity.incrementanumcont().execute(outer.array.getString("nome"), outer.array.getString("contatto"), numcontatti.toString(),
                    preg.element, sign.element, outer.array.getString("data"), outer.array.getString("posizione"),
                    outer.task.activity.intent.getStringExtra("username"))

            //e torno indietro ridefinendo l'intent passandogli il nome utente
            val intent = Intent(outer.task.activity.ctx, MainActivity::class.java)
            //altri come dati aggiuntivi aggiunto anche il nome utente
            intent.putExtra("username", outer.task.activity.intent.getStringExtra("username"))
            // The new MainActivity receives the same username and, under "contacts", the id of the
            // contacts navigation item.
            intent.putExtra("contacts", R.id.navigation_contacts)
            //ancora il listener della post execute riporta indietro al MainActivity
            outer.task.activity.startActivity(intent)
            // execute runs the task asynchronously, so this toast appears before the update has
            // finished.
            Toast.makeText(outer.task.activity.ctx, outer.task.activity.resources.getString(R.string.contattoagg), Toast.LENGTH_LONG).show()
        })
        //aggiungo il bottone negativo ed imposto l'etichetta che dirà reset all'utente
        dialogconf.setNegativeButton(outer.task.activity.resources.getString(R.string.reset), { dialog, which ->
            //chiudo la finestra
            dialog.dismiss()
        })
        //a questo punto la preparo
        val di = dialogconf.create()
        // The outer dialog's button only opens this one. Nothing is recorded unless the positive
        // button is pressed here; reset only closes it.
        di.show()//e la mostro
    }
}
