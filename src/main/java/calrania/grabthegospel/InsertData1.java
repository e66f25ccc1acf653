/*
 * Posts one record of twelve text fields to the server's insert_data1.php script on a background
 * thread. It follows the same fire-and-forget pattern as InsertData. The caller invokes InsertData
 * on an instance, and a local AsyncTask captures the final arguments, form-encodes them, sends
 * them with the Apache HTTP client and closes the connection manager. The outcome string is only
 * logged on failure and is never returned to the caller.
 */
package calrania.grabthegospel;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class InsertData1 {
    /**
     * Fixed when the instance is constructed, from the MainApplication.SERVER value at that
     * moment.
     */
    String ServerURL = MainApplication.SERVER+"/insert_data1.php";

    /**
     * A method, not a constructor. Each call starts an independent background task.
     */
    public void InsertData(
            final String intervistato,
            final String intervistatore,
            final String occupazione,
            final String eta,
            final String sesso,
            final String residenza,
            final String contatto,
            final String data,
            final String data1,
            final String posizione,
            final String preghiera,
            final String signore
    )
    {

        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                String paramIntervistatore = intervistatore;
                String paramOccupazione = occupazione;
                String paramEta = eta;
                String paramSesso = sesso;
                String paramResidenza = residenza;
                String paramContatto = contatto;
                String paramIntervistato = intervistato;
                String paramPreghiera = preghiera;
                String paramData = data;
                String paramData1 = data1;
                String paramPosizione = posizione;
                String paramSignore = signore;

                // Keys are added in a different order from the parameters. For example, residenza
                // "San Marco" is encoded as residenza=San+Marco near the end of the body.
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("intervistatore", paramIntervistatore));
                nameValuePairs.add(new BasicNameValuePair("contatto",paramContatto));
                nameValuePairs.add(new BasicNameValuePair("intervistato",paramIntervistato));
                nameValuePairs.add(new BasicNameValuePair("preghiera",paramPreghiera));
                nameValuePairs.add(new BasicNameValuePair("data",paramData));
                nameValuePairs.add(new BasicNameValuePair("posizione",paramPosizione));
                nameValuePairs.add(new BasicNameValuePair("occupazione",paramOccupazione));
                // The data1 argument goes out under the key ultimocontatto, not under a data-based
                // name.
                nameValuePairs.add(new BasicNameValuePair("ultimocontatto",paramData1));
                nameValuePairs.add(new BasicNameValuePair("eta",paramEta));
                nameValuePairs.add(new BasicNameValuePair("sesso",paramSesso));
                nameValuePairs.add(new BasicNameValuePair("residenza",paramResidenza));
                nameValuePairs.add(new BasicNameValuePair("signore",paramSignore));

                try {

                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(ServerURL);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // A reply with any status code counts as success here. Only an IOException
                    // reaches the exception branch.
                    org.apache.http.HttpResponse httpResponse = httpClient.execute(httpPost);

                    httpResponse.getEntity();
                    // Releases the connection of the per-call client that was created above.
                    httpClient.getConnectionManager().shutdown();

                } catch (IOException e) {
                    Log.w("MyApp", "Insert Exception : " + e.toString());
                    return "Exception:" + e.getMessage();
                }


                return "Data Inserted Successfully";
            }


            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);

            }
        }

        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();

        // doInBackground takes its values from the captured final arguments, not from this varargs
        // list, so all twelve fields are still posted.
        sendPostReqAsyncTask.execute(intervistato,intervistatore,contatto,data,posizione,preghiera);

    }

}
