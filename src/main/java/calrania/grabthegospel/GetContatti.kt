/*
 * Fetches the logged-in user's contacts from a web service and shows them as a tappable table.
 * doInBackground POSTs the username taken from the activity's intent to urlWebService and returns
 * either the trimmed response body or an exception message. onPostExecute runs on the UI thread:
 * it parses that string as a JSON array, adds one row per contact (name plus last-contact date) to
 * the activity's table, and attaches a click listener to each row. Tapping a row inflates a detail
 * dialog. Its message text and buttons are chosen by the contact's numeric "contatti" stage, and
 * the actions are handed to separate listener objects that receive the activity, the dialog
 * layout, two shared holders and the contact's JSON.
 */
package calrania.grabthegospel

import android.graphics.Typeface
import android.os.AsyncTask
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat

import org.json.JSONArray
import org.json.JSONException
import kotlin.jvm.internal.Ref

// retrieve contatti from server
class GetContatti(
    internal var activity: MainActivity,
    private val urlWebService: String
) : AsyncTask<String, String, String>() {

    /**
     * Adds nothing beyond the superclass call; no loading state is shown before the request
     * starts.
     */
    override fun onPreExecute() {
        super.onPreExecute()
    }

    /**
     * Runs on the UI thread with the string from doInBackground, which is either the response body
     * or an exception message; only a JSON array body builds rows, anything else is shown in a toast.
     */
    override fun onPostExecute(s: String) {

        // A body that isn't a JSON array produces no rows and appears as a long toast instead.
        // This covers an exception message from doInBackground or any plain-text reply. The return
        // exits onPostExecute from inside the try expression.
        val jsonArray = try {
            JSONArray(s)
        } catch (e: JSONException) {
            Toast.makeText(activity.ctx, s, Toast.LENGTH_LONG).show()
            return
        }

        // Server dates are read as year-month-day and shown as day-month-year. Both formatters are
        // created once per call and shared by every row and click handler.
        val formateDate = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate = SimpleDateFormat("dd-MM-yyyy")

        val tl = activity.findViewById<View>(R.id.tablelayout) as TableLayout
        // Both columns have zero base width, so the row's width is split by weight alone: 0.7 to
        // the name and 0.3 to the date.
        val params1 = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f)
        params1.gravity = Gravity.CENTER
        val paramsdate = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f)
        paramsdate.gravity = Gravity.CENTER

        // These arrays start with placeholder views that the loop overwrites at each index. With
        // an empty response they have length 0.
        val nomi = Array<TextView>(jsonArray.length(), { TextView(activity.ctx) })
        val data = Array<TextView>(jsonArray.length(), { TextView(activity.ctx) })
        val rows = Array<TableRow>(jsonArray.length(), { TableRow(activity.ctx) })

        // An empty array adds a single message view in place of rows. The loop below then ranges
        // over 0..-1, which is empty, so nothing else is added.
        if (jsonArray.length() == 0) {
            val rowc = TextView(activity.ctx)
            rowc.text = activity.resources.getString(R.string.notcontattiyet)
            tl.addView(rowc)
        }

        // loop through the result and add a table row for each contact
        (0..(jsonArray.length() - 1)).forEach { index ->
            val contact = jsonArray.getJSONObject(index)
            // getString throws JSONException if a key is missing, and parse throws ParseException
            // on a malformed date. Neither is caught here, so the exception propagates out of
            // onPostExecute and any remaining contacts get no row.
            val datas = contact.getString("ultimocontatto")
            val datas2 = contact.getString("data")

            val date = formateDate.parse(datas)
            val date2 = formateDate.parse(datas2)
            val ultCont = formattedDate.format(date)
            val encounter = formattedDate.format(date2)

            // create table row
            rows[index] = TableRow(activity.ctx)
            // Padding values are raw pixels, not dp, so the row height varies with screen density.
            rows[index].setPadding(10, 50, 10, 50)

            nomi[index] = TextView(activity.ctx)
            data[index] = TextView(activity.ctx)

            nomi[index].text = contact.getString("nome")
            nomi[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
            nomi[index].gravity = Gravity.CENTER
            nomi[index].setPadding(5, 0, 5, 0)
            // params1 is one shared object used by every name view, and paramsdate is shared by
            // every date view. Editing either one changes the layout of all rows.
            nomi[index].layoutParams = params1

            data[index].text = ultCont
            data[index].gravity = Gravity.CENTER
            data[index].setPadding(5, 0, 5, 0)
            data[index].setTextColor(activity.resources.getColor(R.color.colorAccent))
            data[index].layoutParams = paramsdate


            // contact, ultCont and encounter are captured per iteration, so each row opens a
            // dialog for its own contact. A fresh layout is inflated on every click.
            rows[index].setOnClickListener(View.OnClickListener {

                // A new builder and a newly inflated layout are made on each click, so checkbox
                // changes from an earlier dialog never carry over to the next.
                val alertDialog = AlertDialog.Builder(activity.ctx)
                val alertLayout = activity.layoutInflater.inflate(R.layout.dialogcontatti, null)

                alertDialog.setView(alertLayout)
                alertDialog.setTitle(activity.resources.getString(R.string.schedaut))

                val mTextView = alertLayout.findViewById<TextView>(R.id.nome)
                mTextView.text = contact.getString("nome")

                // Each detail line is the label, a space, then the value. The bold span runs from
                // 0 to the label's length, so only the label is bold: a 9-character label bolds
                // characters 0–8 and leaves the value plain.
                val textContatto = SpannableString(activity.resources.getString(R.string.contact) + " " + contact.getString("contatto"))
                textContatto.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.contact).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val mTextView1 = alertLayout.findViewById<TextView>(R.id.contatto)
                mTextView1.text = textContatto

                val textResidenza = SpannableString(activity.resources.getString(R.string.residenza) + " " + contact.getString("residenza"))
                textResidenza.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.residenza).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val mTextView2 = alertLayout.findViewById<TextView>(R.id.residenza)
                mTextView2.text = textResidenza

                val textEta = SpannableString(activity.resources.getString(R.string.age) + " " + contact.getString("età"))
                textEta.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.age).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val mTextView3 = alertLayout.findViewById<TextView>(R.id.eta)
                mTextView3.text = textEta

                // Only the exact string "Maschio" shows the male label. Any other value, including
                // an empty one, shows the female label.
                if (contact.getString("sesso") == "Maschio") {
                    val textSesso = SpannableString(activity.resources.getString(R.string.sesso) + " " + activity.resources.getString(R.string.maschio))
                    textSesso.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.sesso).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val mTextView4 = alertLayout.findViewById<TextView>(R.id.sesso)
                    mTextView4.text = textSesso
                } else {
                    val textSesso = SpannableString(activity.resources.getString(R.string.sesso) + " " + activity.resources.getString(R.string.femmina))
                    textSesso.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.sesso).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val mTextView4 = alertLayout.findViewById<TextView>(R.id.sesso)
                    mTextView4.text = textSesso

                }

                val textOccupazione = SpannableString(activity.resources.getString(R.string.occupazione) + " " + contact.getString("occupazione"))
                textOccupazione.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.occupazione).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val mTextView5 = alertLayout.findViewById<TextView>(R.id.occupazione)
                mTextView5.text = textOccupazione

                val textData = SpannableString(activity.resources.getString(R.string.encounter) + " " + encounter)
                textData.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.encounter).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val mTextView6 = alertLayout.findViewById<TextView>(R.id.data)
                mTextView6.text = textData

                val textUltContatto = SpannableString(activity.resources.getString(R.string.lastdate) + " " + ultCont)
                textUltContatto.setSpan(StyleSpan(Typeface.BOLD), 0, activity.resources.getString(R.string.lastdate).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val mTextView7 = alertLayout.findViewById<TextView>(R.id.ultimocont)
                mTextView7.text = textUltContatto

                // A flag equal to "1" ticks the box and disables it, so that confirmation can't be
                // unticked from this dialog. Any other value leaves the checkbox as the layout
                // defines it.
                if (contact.getString("confermaPreghiere") == "1") {
                    val preg = alertLayout.findViewById<CheckBox>(R.id.preg)
                    preg.isChecked = true
                    preg.isEnabled = false
                }

                if (contact.getString("confermaConvertiti") == "1") {
                    val sign = alertLayout.findViewById<CheckBox>(R.id.sign)
                    sign.isChecked = true
                    sign.isEnabled = false
                }

                // Shared holders for the prayer and sign flags that the card's listeners set; both
                // start as empty strings.
                val preg = Ref.ObjectRef<String?>()
                // New holders are made for each dialog. The same two objects go to whichever
                // positive-button listener the stage selects, so those listeners see each other's
                // writes within one dialog.
                preg.element = ""
                val sign = Ref.ObjectRef<String?>()
                sign.element = ""
                // The stage arrives as a string. parseInt throws NumberFormatException on
                // non-numeric text, and that is not caught here. Stages 0 and 1 offer
                // contacted/delete/reset, stage 2 offers contacted/reset, stage 3 offers
                // wants/not-wants/reset, and any other number offers yes/delete/reset.
                val contatto = contact.getString("contatti")

                if (Integer.parseInt(contatto) == 0) {

                    // The sign checkbox reflects the confirmaConvertiti check above. Stage 0 shows
                    // contatto1 when it is ticked and contatto2 otherwise; stage 1 below swaps the
                    // two.
                    if (alertLayout.findViewById<CheckBox>(R.id.sign).isChecked) {
                        val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                        mTextView8.text = activity.resources.getText(R.string.contatto1)
                    } else {
                        val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                        mTextView8.text = activity.resources.getText(R.string.contatto2)
                    }

                    val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                    // LinkMovementMethod makes links in the text clickable. getText keeps the
                    // resource's styled spans, whereas stages 2 and above use getString, which
                    // returns the text without spans.
                    mTextView8.movementMethod = LinkMovementMethod.getInstance()

                    alertDialog.setPositiveButton(
                        activity.resources.getString(R.string.contacted),
                        AddContactListener(
                            activity,
                            alertLayout,
                            preg,
                            sign,
                            contact
                        )
                    )
                    alertDialog.setNeutralButton(
                        activity.resources.getString(R.string.delete),
                        DeleteContactListener(activity, contact)
                    )
                    alertDialog.setNegativeButton(
                        activity.resources.getString(R.string.reset),
                        DismissListener
                    )

                    // create() must follow all setView and button calls, since the builder's
                    // settings are read when the dialog is built.
                    val dialog = alertDialog.create()
                    dialog.show()

                } else if (Integer.parseInt(contatto) == 1) {

                    if (alertLayout.findViewById<CheckBox>(R.id.sign).isChecked) {
                        val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                        mTextView8.text = activity.resources.getText(R.string.contatto2)
                    } else {
                        val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                        mTextView8.text = activity.resources.getText(R.string.contatto1)
                    }

                    val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                    mTextView8.movementMethod = LinkMovementMethod.getInstance()

                    alertDialog.setPositiveButton(
                        activity.resources.getString(R.string.contacted),
                        AddContactListener(
                            activity,
                            alertLayout,
                            preg,
                            sign,
                            contact
                        )
                    )
                    alertDialog.setNeutralButton(
                        activity.resources.getString(R.string.delete),
                        DeleteContactListener(activity, contact)
                    )
                    alertDialog.setNegativeButton(
                        activity.resources.getString(R.string.reset),
                        DismissListener
                    )

                    val dialog = alertDialog.create()
                    dialog.show()

                } else if (Integer.parseInt(contatto) == 2) {

                    // Stage 2 has no neutral button, so the contact cannot be deleted from this
                    // dialog.
                    val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                    mTextView8.text = activity.resources.getString(R.string.contatto3)

                    alertDialog.setPositiveButton(
                        activity.resources.getString(R.string.contacted),
                        AddContactListener(
                            activity,
                            alertLayout,
                            preg,
                            sign,
                            contact
                        )
                    )
                    alertDialog.setNegativeButton(
                        activity.resources.getString(R.string.reset),
                        DismissListener
                    )

                    val dialog = alertDialog.create()
                    dialog.show()

                } else if (Integer.parseInt(contatto) == 3) {

                    val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                    mTextView8.text = activity.resources.getString(R.string.contatto4)

                    // Stage 3 relabels the positive action as "wants". Its neutral "not wants"
                    // uses DeleteContactListenerB rather than DeleteContactListener.
                    alertDialog.setPositiveButton(
                        activity.resources.getString(R.string.wants),
                        AddContactListener(
                            activity,
                            alertLayout,
                            preg,
                            sign,
                            contact
                        )
                    )
                    alertDialog.setNeutralButton(
                        activity.resources.getString(R.string.notwants),
                        DeleteContactListenerB(activity, contact)
                    )
                    alertDialog.setNegativeButton(
                        activity.resources.getString(R.string.reset),
                        DismissListener
                    )

                    val dialog = alertDialog.create()
                    dialog.show()

                } else {

                    val mTextView8 = alertLayout.findViewById<TextView>(R.id.testo)
                    mTextView8.text = activity.resources.getString(R.string.contatto5)

                    // This branch catches every stage outside 0–3, including negative numbers. It
                    // alone passes date2, the parsed "data" encounter date, to its listener.
                    alertDialog.setPositiveButton(
                        activity.resources.getString(R.string.si),
                        PregSignConfirmListener(
                            activity,
                            alertLayout,
                            preg,
                            sign,
                            contact,
                            date2
                        )
                    )
                    alertDialog.setNeutralButton(
                        activity.resources.getString(R.string.delete),
                        DeleteContactListener(activity, contact)
                    )
                    alertDialog.setNegativeButton(
                        activity.resources.getString(R.string.reset),
                        DismissListener
                    )

                    val dialog = alertDialog.create()
                    dialog.show()

                }

            })

            // Adding the name before the date keeps the 0.7-weight name column on the left.
            rows[index].addView(nomi[index])
            rows[index].addView(data[index])
            tl.addView(rows[index])

        }
    }

    // method on Background
    override fun doInBackground(vararg params: String): String {

        return try {

            val url = URL(urlWebService)

            // The username is sent as a URL-encoded form field. If the intent has no "username"
            // extra, the string template turns null into the literal text "null", which is then
            // sent.
            val postData = "username=" + URLEncoder.encode("${activity.intent.getStringExtra("username")}", "UTF-8")

            // send request and get result
            val httpURLConnection = url.openConnection() as HttpURLConnection
            // Enabling output makes HttpURLConnection send the request as a POST. The body must be
            // written and closed before the input stream is read.
            httpURLConnection.doOutput = true
            val outputStream = httpURLConnection.outputStream
            outputStream.write(postData.toByteArray(Charsets.UTF_8))
            outputStream.flush()
            outputStream.close()

            val stringBuilder = StringBuilder()
            // The reader decodes with the platform default charset. readLines loads the whole body
            // at once, and each line is re-joined with a trailing newline.
            val bufferedReader = BufferedReader(InputStreamReader(httpURLConnection.inputStream))
            for (line in bufferedReader.readLines()) {
                stringBuilder.append("$line\n")
            }
            httpURLConnection.disconnect()
            // The predicate strips leading and trailing characters at or below space, which
            // includes the newline appended after the last line.
            stringBuilder.toString().trim { it <= ' ' }

        } catch (e: Exception) {
            // Any failure, including an HTTP error status that makes inputStream throw, returns
            // the exception's message. A null message becomes the text "null". onPostExecute then
            // shows this string as a toast because it does not parse as a JSON array.
            e.message.toString()
        }

    }

}
