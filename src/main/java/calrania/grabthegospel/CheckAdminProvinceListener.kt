/*
 * Copies each province picked in the province spinner into the activity's prov7 as text. Clearing
 * the selection leaves prov7 unchanged.
 */
package calrania.grabthegospel

import android.view.View
import android.widget.AdapterView

class CheckAdminProvinceListener internal constructor(private val admin: MainActivity.checkAdmin) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        admin.activity.prov7 = parent.getItemAtPosition(position).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
