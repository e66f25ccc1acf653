package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

/**
 * Removes the contact after the ContattiClick5 confirmation, then returns to the contacts tab.
 */
class ContattiClick5Positive(private val outer: ContattiClick5) : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        val activity = outer.outer.outer
        // Same order as every caccialista call: username, nome, posizione, data.
        MainActivity.caccialista().execute(activity.intent.getStringExtra("username"), outer.outer.array.getString("nome"),
                outer.outer.array.getString("posizione"), outer.outer.array.getString("data"))
        Toast.makeText(activity.ctx, activity.resources.getString(R.string.contattolevato), Toast.LENGTH_LONG).show()
        val n = Intent(activity.ctx, MainActivity::class.java)
        n.putExtra("username", activity.intent.getStringExtra("username"))
        n.putExtra("contacts", R.id.navigation_contacts)
        activity.startActivity(n)
    }
}
