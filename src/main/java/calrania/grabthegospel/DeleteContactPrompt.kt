package calrania.grabthegospel

import org.json.JSONObject

/**
 * The contact a DeleteContactConfirmListener removes, listed by a ContattiPostExecute.
 */
internal class DeleteContactPrompt(val outer: ContattiPostExecute, val array: JSONObject)
