package calrania.grabthegospel

import org.json.JSONObject

/**
 * The contact card a dialog of the ContattiClick5..9 family acts on, with the activity that shows it.
 */
class ContattiPostExecute(val outer: MainActivity, val array: JSONObject)
