package calrania.grabthegospel

import org.json.JSONObject

/**
 * The contact a ContattiConfirmListener or ContattiDeleteListener acts on, with the task that listed it.
 */
internal class ContattiPostExecuteListener(val task: GetContatti, val array: JSONObject)
