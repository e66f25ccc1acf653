/*
 * Sends one questionnaire to the server. The inMessaggio method captures fifteen strings and
 * starts a background task that posts them as URL-encoded form fields to /inmessaggio.php. The
 * task's result string reaches only onPostExecute, which does nothing beyond the default, so
 * callers get no feedback.
 */
package calrania.grabthegospel;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class inMessaggio {
    /**
     * Built from MainApplication.SERVER when each object is created.
     */
    String ServerURL = MainApplication.SERVER + "/inmessaggio.php";
    /**
     * This is a void method, not a constructor, although it shares the class name: callers create
     * the object and then call inMessaggio(...). The local task class reads these parameters
     * directly, which Java allows because they are never reassigned.
     */
    public void inMessaggio(String username, String name, String residence, String data, String age, String occupation, String posizione, String sesso, String d1, String d2, String d3, String d4, String d5, String d6, String d7){
        class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... params) {

                // These copies come from the captured parameters. The params array passed to
                // execute is never read.
                String username1 = username;
                String name1 = name;
                String residence1 = residence;
                String data1 = data;
                String age1= age;
                String occupation1 = occupation;
                String posizione1 = posizione;
                String sesso1 = sesso;

                String d11 = d1;
                String d21 = d2;
                String d31 = d3;
                String d41 = d4;
                String d51 = d5;
                String d61 = d6;
                String d71 = d7;

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("username", username1));
                nameValuePairs.add(new BasicNameValuePair("name", name1));
                nameValuePairs.add(new BasicNameValuePair("residence", residence1));
                nameValuePairs.add(new BasicNameValuePair("data", data1));
                nameValuePairs.add(new BasicNameValuePair("age", age1));
                // occupation goes out under the form name occupazione. Every other name matches
                // its parameter.
                nameValuePairs.add(new BasicNameValuePair("occupazione", occupation1));
                nameValuePairs.add(new BasicNameValuePair("posizione", posizione1));
                nameValuePairs.add(new BasicNameValuePair("sesso", sesso1));
                // Concatenating with an empty string turns a null answer into the text null.
                nameValuePairs.add(new BasicNameValuePair("d1", d11 + ""));
                nameValuePairs.add(new BasicNameValuePair("d2", d21 + ""));
                nameValuePairs.add(new BasicNameValuePair("d3", d31 + ""));
                nameValuePairs.add(new BasicNameValuePair("d4", d41 + ""));
                nameValuePairs.add(new BasicNameValuePair("d5", d51 + ""));
                nameValuePairs.add(new BasicNameValuePair("d6", d61 + ""));
                nameValuePairs.add(new BasicNameValuePair("d7", d71 + ""));

                try {
                    HttpClient httpClient = new DefaultHttpClient();

                    HttpPost httpPost = new HttpPost(ServerURL);

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // Any response status counts as success. Only an IOException, from building
                    // the entity or from the exchange, produces the Exception: string.
                    HttpResponse response = httpClient.execute(httpPost);

                    HttpEntity httpEntity = response.getEntity();
                    httpClient.getConnectionManager().shutdown();

                } catch (IOException e) {
                    Log.w("MyApp", "Insert Exception : " + e.toString());
                    return "Exception:" + e.getMessage();
                }

                return "Data Inserted Successfully";
            }


            //METODO CHE VIENE INVOCATO AL TERMINE DEL DOINBACKGROUND PER EVENTUALI INTERFACQCE GRAPHICHE
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }
        }
        SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
        // All fifteen values are passed to execute, but doInBackground uses the captured copies
        // instead.
        sendPostReqAsyncTask.execute(username, name, residence, data, age, occupation, posizione, sesso, d1, d2, d3, d4, d5, d6, d7);
    }
}
