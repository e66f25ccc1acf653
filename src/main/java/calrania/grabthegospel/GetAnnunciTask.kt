package calrania.grabthegospel

import android.content.DialogInterface
import android.os.AsyncTask
import android.support.v7.app.AlertDialog
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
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

/**
 * Posts the date range and place filters to urlWebService in the background, then lists the
 * returned announcements in a results dialog.
 */
class GetAnnunciTask(private val activity: MainActivity, private val urlWebService: String) : AsyncTask<String, String, String>() {
    protected override fun onPreExecute() {
        super.onPreExecute()

        //alla onPreExecute non passa parametri, quindi non sono necessari

    }

    protected override fun onPostExecute(s: String) {
        //con la post execute metto i dati nella view, inizializzo e mostro la finestra di dialogo

        //inizializzo la finestra di dialogo e il builder
        activity.cercalert = AlertDialog.Builder(activity)
        // A fresh view is inflated on every run, so rows from an earlier search are not added to
        // this one.
        activity.cercaview = activity.layoutInflater.inflate(R.layout.dialogricercannunci, null)

        //recupero il layout lineare dalla view inflatata
        val ll = activity.cercaview.findViewById<LinearLayout>(R.id.linearlayout)

        //imposto alcuni parametri della finestra di dialogo
        activity.cercalert.setTitle("Risultati")
        activity.cercalert.setMessage("Ecco i risultati della ricerca")
        activity.cercalert.setView(activity.cercaview)


        //imposto il dialog in modo da aggiungere un bottone ok

        activity.cercalert.setPositiveButton("Ok", { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // cercadialog is assigned only at the end of onPostExecute, after this button is
                // set up.
                activity.cercadialog.dismiss()
            }
        })


        //rimuovo il caricamento
        val load = activity.cercaview.findViewById<TextView>(R.id.loading)//il TextView che riporta il messaggio che l'App sta caricando

        load.visibility = View.GONE


        //inizializzo l'oggetto JSon; una richiesta fallita riporta il testo dell'errore, che mostro
        val json = try {
            JSONArray(s)
        } catch (e: JSONException) {
            Toast.makeText(activity.ctx, s, Toast.LENGTH_LONG).show()
            return
        }

        //mi preparo gli oggetti per finire di costruire l'interfaccia
        val paramsheading = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val paramscontent = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        // The heading gets a top margin and the content a bottom margin, so each pair stays
        // together and separate pairs are spaced apart.
        paramsheading.setMargins(15, 25, 15, 0)
        paramscontent.setMargins(15, 0, 15, 10)


        //ora definisco anche gli array di TextView che stampano il contenuto
        val eventi = Array(json.length(), { i -> TextView(activity.ctx) })
        val descrizioni = Array(json.length(), { i -> TextView(activity.ctx) })

        //se non ci sono eventi mostro un messaggio
        if (json.length() == 0) {
            // With an empty array the loop body never runs, so this message is the only content.
            val nessunevento = TextView(activity.ctx)
            nessunevento.setText(activity.resources.getString(R.string.notannunciyet))
            ll.addView(nessunevento)
        }

        //costruisco l'oggetto, rileggendo dai dati l'array JSon
        //ciclo sugli elementi
        for (i in json.length() - 1 downTo 0) {

            //creo l'oggetto JSonObject dal singolo elemento dell'array Json
            val currentItem = json.getJSONObject(i)

            //creo le TextView dell'elemento
            eventi[i] = TextView(activity.ctx)
            descrizioni[i] = TextView(activity.ctx)

            //variabili per formattare il contenuto
            val dateText = currentItem.getString("data")
            // data must be in yyyy-MM-dd form. It is shown with day and year swapped to
            // dd-MM-yyyy.
            val input = SimpleDateFormat("yyyy-MM-dd")
            val rawDate = input.parse(dateText)
            // ora is shown exactly as received, with no reformatting.
            val time = currentItem.getString("ora")
            val output = SimpleDateFormat("dd-MM-yyyy") //definisco il formato data di visualizzazione
            val formattedDate = output.format(rawDate) //formattazione

            eventi[i].setText(activity.resources.getString(R.string.eventoprog) + " " + currentItem.getString("posto"))
            eventi[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            eventi[i].setGravity(Gravity.CENTER)
            eventi[i].setPadding(20, 40, 20, 10)
            eventi[i].setLayoutParams(paramsheading)
            descrizioni[i].setText(currentItem.getString("username") + " " + activity.resources.getString(R.string.progevent) + " " + currentItem.getString("posto") + " " + activity.resources.getString(R.string.peril) + " " + formattedDate + " " +
                    activity.resources.getString(R.string.alle) + " " + time + ".\n" + currentItem.getString("descrizione"))
            descrizioni[i].setGravity(Gravity.CENTER)
            descrizioni[i].setTextColor(activity.resources.getColor(R.color.colorAccent))
            descrizioni[i].setPadding(20, 0, 20, 40)
            descrizioni[i].setLayoutParams(paramscontent)


            // Rows are added from the last array element down to the first, so the server's last
            // entry appears at the top.
            ll.addView(eventi[i])
            ll.addView(descrizioni[i])
        }


        activity.cercadialog = activity.cercalert.create()
        // The dialog is created and shown only after all rows are in the layout.
        activity.cercadialog.show()
    }

    override fun doInBackground(vararg params: String?): String {
        //converto il dato della data in stringa da inviare direttamente alla query
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // Both bounds use the same yyyy-MM-dd pattern that onPostExecute expects when parsing the
        // returned dates.
        val startDate = dateFormat.format(activity.cercainizio.time)//aggiungo a startDate la data formattata
        val endDate = dateFormat.format(activity.cercafine.time)
        try {
            //creo l'oggetto url al quale devo collegarmi per accedere ai dati
            val url = URL(urlWebService)
            //creo una stringa con i parametri che dovrò passare tramite il post
            val data = "data=" + startDate + "&data1=" + endDate + "&posto=" + URLEncoder.encode(activity.nazannunci, "UTF-8") +
                    "&posto1=" + URLEncoder.encode(activity.provannunci, "UTF-8")
            //definisco la connessione http
            val httpURLConnection = url.openConnection() as HttpURLConnection
            //definisco che invierò dei dati
            httpURLConnection.setDoOutput(true)
            //apro lo stream di output
            val outputStream = httpURLConnection.getOutputStream()
            //scrivo nello stream i parametri che poi verranno letti in post
            val bytes = data.toByteArray()
            // Kotlin's toByteArray encodes the body as UTF-8.
            outputStream.write(bytes)
            //pulisco lo stream, elimino eventuali residui
            outputStream.flush()
            //chiudo lo stream
            outputStream.close()
            //definisco un bytestream in lettura su un inputstream creato sulla connessione url, in questo modo riesco a leggere la risposta del server
            val streamReader = InputStreamReader(httpURLConnection.getInputStream())
            //definisco un lettore bufferizzato che possa leggere lo stream di bytes
            val bufferedReader = BufferedReader(streamReader)
            var stringBuilder = StringBuilder()
            var responseString: String
            var line: String?
            line = bufferedReader.readLine()
            //inizio con il leggere la prima riga, poi la restante parte come calssico in un while non definito se non per il controllo dello stato null
            while (line != null) {
                // readLine strips line endings, so a newline is added back. Surrounding whitespace
                // is trimmed on return.
                stringBuilder.append(line + "\n")
                line = bufferedReader.readLine()
            }
            //copio tutto nella stringa di storage, a questo punto qualunque sia l'output lo immagazzino in result
            responseString = stringBuilder.toString()
            bufferedReader.close()
            httpURLConnection.disconnect()
            return responseString.trim { it <= ' ' }
        } catch (e: Exception) {
            // On any failure the exception message is returned instead of the response, and
            // onPostExecute receives it as s. A null message becomes the text "null".
            return e.message.toString()
        }
    }
}
