package calrania.grabthegospel

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

/**
 * Deletes without a further prompt. The activity is reached through outer.outer.outer.
 */
internal class DeleteContactConfirmListener(private val outer: DeleteContactPrompt) : DialogInterface.OnClickListener {

    /**
     * The task is only started here, so the toast and navigation do not wait for it.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // To remove the contact from the list.
        val commands4 = MainActivity.caccialista()
        // Start the AsyncTask.
        commands4.execute(outer.outer.outer.intent.getStringExtra("username"), outer.array.getString("nome"),
                outer.array.getString("posizione"), outer.array.getString("data"))
        // Toast to let user know the delete is successful.
        Toast.makeText(outer.outer.outer.ctx, outer.outer.outer.resources.getString(R.string.contattolevato), Toast.LENGTH_LONG).show()
        // Change activity to the contact list one.
        val intent = Intent(outer.outer.outer.ctx, MainActivity::class.java)
        // Put the username to pass it to the new activity
        intent.putExtra("username", outer.outer.outer.intent.getStringExtra("username"))
        intent.putExtra("contacts", R.id.navigation_contacts)
        // Go to MainActivity.
        outer.outer.outer.startActivity(intent)
    }
}
