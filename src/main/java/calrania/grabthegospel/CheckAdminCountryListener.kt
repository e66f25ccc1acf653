/*
 * Keeps the activity's naz7 and prov7 in step with the country spinner. Only "Italy" shows the
 * province spinner and presets prov7. Any other country hides that spinner, clears prov7 and
 * resets the spinner to its first entry.
 */
package calrania.grabthegospel

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

class CheckAdminCountryListener internal constructor(private val admin: MainActivity.checkAdmin, private val spinner: Spinner) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val nazsel = parent.getItemAtPosition(position).toString()
        if (nazsel == "Italy") {
            spinner.visibility = View.VISIBLE
            admin.activity.prov7 = "Alessandria"
        } else {
            spinner.visibility = View.GONE
            admin.activity.prov7 = ""
            spinner.setSelection(0)
        }
        admin.activity.naz7 = parent.getItemAtPosition(position).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // With no selection, naz7 falls back to Switzerland and prov7 is left as it was.
        admin.activity.naz7 = "Switzerland"
    }
}
