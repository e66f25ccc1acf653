/*
 * Sends one record of fifteen text fields to the server's insert_data.php script as a URL-encoded
 * POST on a background thread. A caller creates an instance and calls InsertData. That method
 * captures the arguments in a local AsyncTask subclass, which builds name/value pairs, posts them
 * with the Apache HTTP client, and then shuts down the client's connection manager. The method
 * returns as soon as the task is started. The result string only reaches onPostExecute, which
 * passes it to the superclass, so a failure shows up only in the log.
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

public class InsertData {
    /**
     * Evaluated when the instance is constructed, so a later change to MainApplication.SERVER does
     * not affect an existing instance.
     */
    String ServerURL = MainApplication.SERVER+"/insert_data.php";

    /**
     * This is an ordinary method named like the class, not a constructor, so the URL field is
     * already set when it runs. Each call creates and starts its own task.
     */
    public void InsertData(
            final String Username,
            final String Nome,
            final String Citta,
            final String Data,
            final String Eta,
            final String Occ,
            final String Posizione,
            final String Sesso,
            final String Data1,
            final String Data2,
            final String Data3,
            final String Data4,
            final String Data5,
            final String Data6,
            final String Data7
    )
    {

        // Declared inside the method so that it can read the final parameters directly.
        // doInBackground runs off the UI thread, which the blocking HTTP call needs.
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String paramUsername = Username;
                String paramNome = Nome;
                String paramCitta = Citta;
                String paramData = Data;
                String paramEta = Eta;
                String paramOcc = Occ;
                String paramPosizione = Posizione;
                String paramSesso = Sesso;
                String paramg1 = Data1;
                String paramg2 = Data2;
                String paramg3 = Data3;
                String paramg4 = Data4;
                String paramg5 = Data5;
                String paramg6 = Data6;
                String paramg7 = Data7;

                // The order of the add calls fixes the field order in the encoded body. For
                // example, Username "ana" and Nome "Ana B" begin the body as
                // username=ana&name=Ana+B.
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("username", paramUsername));
                nameValuePairs.add(new BasicNameValuePair("name",paramNome));
                nameValuePairs.add(new BasicNameValuePair("residence",paramCitta));
                nameValuePairs.add(new BasicNameValuePair("data",paramData));
                nameValuePairs.add(new BasicNameValuePair("age",paramEta));
                nameValuePairs.add(new BasicNameValuePair("occupazione",paramOcc));
                nameValuePairs.add(new BasicNameValuePair("posizione",paramPosizione));
                nameValuePairs.add(new BasicNameValuePair("sesso",paramSesso));
                // The ""+ concatenation turns a null argument into the text "null", so d1 to d7
                // always carry a value. The eight keys above pass their values through unchanged.
                nameValuePairs.add(new BasicNameValuePair("d1", ""+paramg1));
                nameValuePairs.add(new BasicNameValuePair("d2", ""+paramg2));
                nameValuePairs.add(new BasicNameValuePair("d3", ""+paramg3));
                nameValuePairs.add(new BasicNameValuePair("d4", ""+paramg4));
                nameValuePairs.add(new BasicNameValuePair("d5", ""+paramg5));
                nameValuePairs.add(new BasicNameValuePair("d6", ""+paramg6));
                nameValuePairs.add(new BasicNameValuePair("d7", ""+paramg7));

                try {

                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(ServerURL);
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Any response that arrives, whatever its status code, leads to the success
                    // string below. Only an IOException during the request takes the exception
                    // branch.
                    org.apache.http.HttpResponse httpResponse = httpClient.execute(httpPost);

                    httpResponse.getEntity();
                    // A fresh client is built for each call, and shutting down its manager
                    // releases the connection used by this single request.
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

        // An AsyncTask instance can run only once, which is why a new one is created on every
        // call.
        sendPostReqAsyncTask.execute(Username,Nome,Citta,Data,Eta,Occ,Posizione,Sesso,Data1,Data2,Data3,Data4,Data5,Data6,Data7);

    }

}
