/*
 * Asks once more before a contact is removed. On yes it starts MainActivity.caccialista with the
 * record's values, shows the contattolevato toast and opens MainActivity on the contacts tab. On
 * reset, ContattiClick7DeleteReset only dismisses this dialog.
 */
package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

class ContattiClick7Delete(private val outer: ContattiClick7) : DialogInterface.OnClickListener {
    override fun onClick(dialoginterface: DialogInterface, i: Int) {
        val build = android.support.v7.app.AlertDialog.Builder(outer.outer.outer.ctx)
        build.setTitle("Confirm")
        build.setMessage(outer.outer.outer.resources.getString(R.string.sureelim))
        build.setPositiveButton(outer.outer.outer.resources.getString(R.string.si), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, v: Int) {
                val task = MainActivity.caccialista()
                // Arguments are passed by position in the order username, nome, posizione, data.
                // Reordering them changes what the task receives.
                task.execute(outer.outer.outer.intent.getStringExtra("username"), outer.outer.array.getString("nome"), outer.outer.array.getString("posizione"), outer.outer.array.getString("data"))
                Toast.makeText(outer.outer.outer.ctx, outer.outer.outer.resources.getString(R.string.contattolevato), Toast.LENGTH_LONG).show()
                val n = Intent(outer.outer.outer.ctx, MainActivity::class.java)
                n.putExtra("username", outer.outer.outer.intent.getStringExtra("username"))
                // The navigation_contacts id is put under the key contacts as an int extra,
                // alongside the same username extra this activity was started with.
                n.putExtra("contacts", R.id.navigation_contacts)
                outer.outer.outer.startActivity(n)
            }
        })
        build.setNegativeButton(outer.outer.outer.resources.getString(R.string.reset), ContattiClick7DeleteReset)
        val ad = build.create()
        ad.show()
    }
}
