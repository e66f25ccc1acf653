package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.Toast

//definisco un listener per lo scarto del contatto
internal class ContattiDeleteListener(private val outer: ContattiPostExecuteListener) : DialogInterface.OnClickListener {
    //implemento il metodo necessario per definire la trasformazione conseguente al clic
    //stabilisco un listener che stabilisce in base al bottone a sui farò clic cosa si vuol fare
    override fun onClick(dialog: DialogInterface, which: Int) {


        //alla prima conferma dell'utente
        val dialogconf = AlertDialog.Builder(outer.task.activity.ctx)
        //stabilisco la label del dialog di conferma
        dialogconf.setTitle("Confirm")
        //stabilisco il messaggio che dovrà apparire all'interno del dialog
        dialogconf.setMessage(outer.task.activity.resources.getString(R.string.sureelim))
        //AL BOTTONE POSITIVE aggiungo al dialog il bottone per positive una text label multilingua con all'interno le azioni da compiere una volta cliccato
        dialogconf.setPositiveButton(outer.task.activity.resources.getString(R.string.si), { dialog, which ->
            //innesco il task per scartare il contatto e lo rimuovo da contacts
            MainActivity.caccialista().execute(outer.task.activity.intent.getStringExtra("username"), outer.array.getString("nome"), outer.array.getString("posizione"), outer.array.getString("data"))
            // The toast appears as soon as the removal task starts, without waiting for its
            // result.
            Toast.makeText(outer.task.activity.ctx, outer.task.activity.resources.getString(R.string.contattolevato), Toast.LENGTH_LONG).show()

            //e torno indietro ridefinendo l'intent passandogli il nome utente
            val intent = Intent(outer.task.activity.ctx, MainActivity::class.java)
            //altri come dati aggiuntivi aggiunto anche il nome utente
            intent.putExtra("username", outer.task.activity.intent.getStringExtra("username"))
            // Same return as the confirm flow: a new MainActivity with the current username and
            // the contacts navigation item id.
            intent.putExtra("contacts", R.id.navigation_contacts)
            //ancora il listener della post execute riporta indietro al MainActivity
            outer.task.activity.startActivity(intent)
        })

        //AL BOTTONE NEGATIVE aggiungo il bottone negativo ed imposto l'etichetta che dirà reset all'utente
        dialogconf.setNegativeButton(outer.task.activity.resources.getString(R.string.reset), { dialog, which ->
            //chiudo la finestra
            dialog.dismiss()
        })
        ///a questo punto la preparo
        val di = dialogconf.create()
        // Nothing is removed unless this second dialog's positive button is pressed. The negative
        // button only closes it.
        di.show()//e la mostro
    }
}
