/*
 * Home screen fragment that first checks the network with a background ping and then fills the
 * page from the server. Six tasks post to PHP endpoints, and each writes one line built from the
 * first JSON record returned. Glide loads the image named after today's date, and RequestTask
 * downloads that day's text file. Three tasks send the username extra from the host activity's
 * intent; the other three send an empty body. Each onPostExecute first checks isAdded, because the
 * fragment may have been detached while its request ran, and then finds its TextView through the
 * activity.
 */
package calrania.grabthegospel;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network-filled views keep their layout text until the matching task finishes.
 */
public class homeFragment extends Fragment {

    // Creates a new home fragment
    public static homeFragment newIstance() {
        return new homeFragment();
    }

    EditText nome, residenza, eta, contatto;
    RadioGroup stato, domanda1, domanda2, domanda3, domanda4, domanda5, domanda6, domanda7;
    /**
     * Each TextView is looked up through the activity in its task's onPostExecute, just before it
     * is written.
     */
    TextView convertito1, messaggio1, sondaggio1, convertito, messaggio, sondaggio, riflessione;
    Button submit;
    /**
     * url holds the day's image address and url1 the day's text file. Both are set only after the
     * ping succeeds.
     */
    String url, url1;
    ImageView imageView;
    /**
     * code starts at 1, and nothing in this class reassigns it. getCode reads it.
     */
    private int code = 1;

    /**
     * The cast requires the host to be MainActivity, otherwise it throws ClassCastException. The
     * title is set before the layout is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setActionBarTitle("Grab The Gospel - Home");
        View view = inflater.inflate(R.layout.navigation_home, container, false);
        // The fragment instance survives configuration changes, but its view is still inflated
        // again, so onViewCreated and every download run again after a rotation.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The pattern gives a two-digit day and month and a four-digit year in the default time
        // zone. For example, day 5 of month 3 becomes 05-03-yyyy, so the file names below change
        // at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("dd" + "-" + "MM"
                + "-" + "yyyy");
        // Taken once per view creation, so a page left open past midnight keeps the earlier day's
        // file names.
        final String currentDateandTime = sdf.format(new Date());
        // The check runs a process, so it waits off the UI thread; the rest goes on once it answers.
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... voids) {
                // Runs on AsyncTask's background thread, where hasInternetAccess may block until
                // the ping process exits.
                return hasInternetAccess();
            }

            protected void onPostExecute(Boolean online) {
                // getActivity returns null once the fragment is detached, so every lookup below
                // would fail without this return.
                if (!isAdded()) return;
                if (online) {
                    // May be null. In that case the three tasks that send it post the literal text
                    // null (see ultimosondut).
                    String username = getActivity().getIntent().getStringExtra("username");
                    imageView = (ImageView) getActivity().findViewById(R.id.ImageView);
                    // execute() queues on AsyncTask's serial executor, so on current Android
                    // versions these six requests and RequestTask run one after another in this
                    // order. Glide loads on its own threads.
                    new ultimosondaggio().execute();
                    new ultimosondut().execute(username);
                    new ultimomessaggio().execute();
                    new ultimomesut().execute(username);
                    new ultimoconvertito().execute();
                    new ultimoconvertitout().execute(username);
                    // With a stamp of 05-03-yyyy this gives SERVER/images/05-03-yyyy.jpg, and url1
                    // gives the .txt file of the same name under /riflessioni/.
                    url = MainApplication.SERVER + "/images/" + currentDateandTime +".jpg";
                    url1 = MainApplication.SERVER + "/riflessioni/" + currentDateandTime +".txt";
                    // The spinner is hidden on both the failure and the success path, so it never
                    // outlives the load.
                    final ProgressBar progressBar = (ProgressBar) getActivity().findViewById(R.id.progress);
                    // Glide ties this request to the activity's lifecycle and decodes off the UI
                    // thread.
                    Glide.with(getActivity()).load(url)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    // The failure can arrive after the fragment is gone, so the
                                    // Toast is shown only while it is still added.
                                    if (isAdded()) Toast.makeText(getActivity(), "Couldn't load image", Toast.LENGTH_LONG).show();
                                    // Returning false lets Glide go on with its normal failure
                                    // handling on the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    // Returning false means Glide still sets the drawable into
                                    // imageView itself.
                                    return false;
                                }
                            })
                            .into(imageView);
                    // Its downloaded text, or empty text on any failure, ends up in
                    // RiflessioneView.
                    new RequestTask().execute(url1);
                } else {
                    // Reached when the ping command did not exit with status 0 or could not run.
                    Toast.makeText(getActivity().getBaseContext(), "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Always returns 1, because code is never changed here.
     */
    public int getCode(){
        return code;
    }

    /**
     * Blocking check. It runs the command in MainApplication.PING and counts only exit status 0 as
     * reachable. If the command cannot start (IOException) or the wait is interrupted, the result
     * stays false. Call it only off the UI thread, as onViewCreated does.
     */
    public boolean hasInternetAccess() {
        boolean reachable = false;
        try {
            Process process = Runtime.getRuntime().exec(MainApplication.PING);
            reachable = (process.waitFor() == 0);
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return reachable;
    }

    /**
     * Fetches the newest record from /ultimosondaggio.php and writes who ran it, when and where
     * into Sondaggio1. ultimomessaggio and ultimoconvertito make the same empty-body request.
     * ultimosondut, ultimomesut and ultimoconvertitout differ in sending the username.
     */
    class ultimosondaggio extends AsyncTask<String, String, String> {

        protected String doInBackground(String... strings) {
            StringBuilder value = new StringBuilder();
            try {
                URL url = new URL(MainApplication.SERVER + "/ultimosondaggio.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // setDoOutput(true) makes HttpURLConnection send a POST. Opening and closing the
                // output stream without writing sends an empty body.
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.flush();
                outputStream.close();
                // getInputStream throws an IOException for HTTP statuses of 400 and above, so
                // server errors end in the Exception: branch.
                InputStreamReader inputStream = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int data = 0;
                // Reads one UTF-16 char at a time and buffers the whole body in value before any
                // parsing.
                while ((data = inputStream.read()) != -1) {
                    value.append((char)data);
                } inputStream.close();
                httpURLConnection.disconnect();
                return value.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                // An error string starting with Exception: is not a JSON array, so onPostExecute
                // falls into its catch.
                return "Exception:"+malformedURLException.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return "Exception:"+e.getMessage();
            }

        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            sondaggio = (TextView) getActivity().findViewById(R.id.Sondaggio1);
            try {
                // Expects an array whose first object holds data, intervistatore and posizione. An
                // empty array makes getJSONObject(0) throw.
                JSONArray sondut = new JSONArray(result);
                JSONObject jsonObject = sondut.getJSONObject(0);
                SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
                // Turns the server's yyyy-MM-dd value into dd-MM-yyyy, so yyyy-03-05 prints as
                // 05-03-yyyy. A value that cannot be parsed throws ParseException and is caught
                // below.
                Date date= spf.parse(jsonObject.getString("data"));
                spf= new SimpleDateFormat("dd-MM-yyyy");
                String newDateString = spf.format(date);
                String text = getResources().getString(R.string.ultimosond)+" "+jsonObject.getString("intervistatore")+" "+
                        getResources().getString(R.string.il)+" "+newDateString+" "+getResources().getString(R.string.mentre)
                        + " " + jsonObject.getString("posizione");
                sondaggio.setText(text);
            } catch (Exception e) {
                // This task shows the raw exception message, whereas ultimoconvertito and the
                // username tasks show fixed string resources.
                sondaggio.setText(e.getMessage());
            }
        }
    }
    /**
     * Same request and parsing as ultimosondaggio against /ultimomessaggio.php, but it names the
     * sender from the username field and writes Messaggio1.
     */
    class ultimomessaggio extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder value = new StringBuilder();
            try {

                URL url = new URL(MainApplication.SERVER + "/ultimomessaggio.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.flush();
                outputStream.close();
                InputStreamReader inputStream = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int data = 0;
                while ((data = inputStream.read()) != -1) {
                    value.append((char) data);
                } inputStream.close();
                httpURLConnection.disconnect();
                return value.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return "Exception:" + malformedURLException.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return "Exception:" + e.getMessage();
            }
        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            messaggio = (TextView) getActivity().findViewById(R.id.Messaggio1);
            try {
                JSONArray messut = new JSONArray(result);
                JSONObject jsonObject = messut.getJSONObject(0);

                SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");

                Date date= spf.parse(jsonObject.getString("data"));
                spf= new SimpleDateFormat("dd" + "-" + "MM"
                        + "-" + "yyyy");
                String newDateString = spf.format(date);
                String text = getResources().getString(R.string.ultimomess)+" "+jsonObject.getString("username")+" "+getResources().getString(R.string.il)+" "+newDateString+" "+getResources().getString(R.string.mentre)
                        + " " + jsonObject.getString("posizione");
                messaggio.setText(text);
            } catch (Exception e) {
                // As in ultimosondaggio, any failure, including a network error, shows the
                // exception's message.
                messaggio.setText(e.getMessage());
            }
        }
    }

    /**
     * Same empty-body POST against /ultimoconvertito.php. The line starts with the nome field and
     * is written to Convertiti1.
     */
    class ultimoconvertito extends AsyncTask<String, String, String> {

        protected String doInBackground(String... strings) {
            StringBuilder value = new StringBuilder();
            try {
                URL url = new URL(MainApplication.SERVER + "/ultimoconvertito.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.flush();
                outputStream.close();
                InputStreamReader inputStream = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int data = 0;
                while ((data = inputStream.read()) != -1) {
                    value.append((char)data);
                } inputStream.close();
                httpURLConnection.disconnect();
                return value.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return "Exception:"+malformedURLException.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return "Exception:"+e.getMessage();
            }
        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            convertito = (TextView) getActivity().findViewById(R.id.Convertiti1);
            try {
                JSONArray convut = new JSONArray(result);
                JSONObject jsonObject = convut.getJSONObject(0);

                SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
                Date date= spf.parse(jsonObject.getString("data"));
                spf= new SimpleDateFormat("dd-MM-yyyy");
                String newDateString = spf.format(date);
                String text = jsonObject.getString("nome") + " "+getResources().getString(R.string.convertito)+" "+getResources().getString(R.string.il)+" "+newDateString + " " + getResources().getString
                        (R.string.mentre)+" "+ jsonObject.getString
                        ("posizione");
                convertito.setText(text);
            } catch (Exception e) {
                // Any failure shows the fixed noconv string, so a network error and an empty
                // result look alike.
                convertito.setText(getResources().getText(R.string.noconv));
            }
        }
    }

    /**
     * Asks /ultimosondut.php for the newest record tied to the given username and writes it to
     * Sondaggio3.
     */
    class ultimosondut extends AsyncTask<String, String, String> {

        protected String doInBackground(String... strings) {
            StringBuilder value = new StringBuilder();
            try {
                URL url = new URL(MainApplication.SERVER + "/ultimosondut.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                // execute(username) always passes one element, so strings[0] exists.
                // String.valueOf turns a null username into the text null, so the body becomes
                // username=null. URLEncoder maps a space to + and reserved characters to %XX.
                String bundle = "username="+URLEncoder.encode(String.valueOf(strings[0]), "UTF-8");
                outputStream.write(bundle.getBytes());
                outputStream.flush();
                outputStream.close();
                InputStreamReader inputStream = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int data = 0;
                while ((data = inputStream.read()) != -1) {
                    value.append((char)data);
                } inputStream.close();
                httpURLConnection.disconnect();
                return value.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return "Exception:"+malformedURLException.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return "Exception:"+e.getMessage();
            }

        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            sondaggio1 = (TextView) getActivity().findViewById(R.id.Sondaggio3);
            try {
                JSONArray sondut = new JSONArray(result);
                JSONObject jsonObject = sondut.getJSONObject(0);


                SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
                Date date= spf.parse(jsonObject.getString("data"));
                spf= new SimpleDateFormat("dd" + "-" + "MM"
                        + "-" + "yyyy");
                String newDateString = spf.format(date);
                // Uses only data and posizione, with mentre2 in place of mentre.
                String text = getResources().getString(R.string.lastsondut)+" "+getResources().getString(R.string
                        .il)+" "+newDateString+" "+getResources().getString(R.string.mentre2)
                        + " " + jsonObject.getString("posizione");
                sondaggio1.setText(text);
            } catch (Exception e) {
                // Any failure shows nosurvey, whether the request failed or no record came back.
                sondaggio1.setText(getText(R.string.nosurvey));
            }
        }
    }

    /**
     * Same as ultimosondut against /ultimomesut.php, writing Messaggio3. Failures show nomex.
     */
    class ultimomesut extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder value = new StringBuilder();
            try {
                URL url = new URL(MainApplication.SERVER + "/ultimomesut.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                String bundle = "username="+URLEncoder.encode(String.valueOf(strings[0]), "UTF-8");
                outputStream.write(bundle.getBytes());
                outputStream.flush();
                outputStream.close();
                InputStreamReader inputStream = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int data = 0;
                while ((data = inputStream.read()) != -1) {
                    value.append((char) data);
                } inputStream.close();
                httpURLConnection.disconnect();
                return value.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return "Exception:"+malformedURLException.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return "Exception:"+e.getMessage();
            }
        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            messaggio1 = (TextView) getActivity().findViewById(R.id.Messaggio3);
            try {
                JSONArray messut = new JSONArray(result);
                JSONObject jsonObject = messut.getJSONObject(0);
                SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
                Date date= spf.parse(jsonObject.getString("data"));
                spf= new SimpleDateFormat("dd" + "-" + "MM"
                        + "-" + "yyyy");
                String newDateString = spf.format(date);
                String text = getResources().getString(R.string.lastmessut)+" "+getResources().getString(R.string
                        .il)+" "+newDateString+" "+getResources().getString(R.string.mentre2)
                        + " " + jsonObject.getString("posizione");
                messaggio1.setText(text);
            } catch (Exception e) {
                messaggio1.setText(getResources().getText(R.string.nomex));
            }
        }
    }

    /**
     * Same username POST against /ultimoconvertitout.php. The line adds the nome field and uses
     * mentre, and failures show noconvut.
     */
    class ultimoconvertitout extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder value = new StringBuilder();
            try {
                URL url = new URL(MainApplication.SERVER + "/ultimoconvertitout.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                String bundle = "username="+URLEncoder.encode(String.valueOf(strings[0]), "UTF-8");
                outputStream.write(bundle.getBytes());
                outputStream.flush();
                outputStream.close();
                InputStreamReader inputStream = new InputStreamReader(httpURLConnection.getInputStream(), "UTF-8");
                int data = 0;
                while ((data = inputStream.read()) != -1) {
                    value.append((char) data);
                } inputStream.close();
                httpURLConnection.disconnect();
                return value.toString();
            } catch (MalformedURLException malformedURLException) {
                malformedURLException.printStackTrace();
                return "Exception:"+malformedURLException.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                return "Exception:"+e.getMessage();
            }

        }

        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            convertito1 = (TextView) getActivity().findViewById(R.id.Convertiti3);
            try {
                JSONArray convut = new JSONArray(result);
                JSONObject jsonObject = convut.getJSONObject(0);
                SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
                Date date= spf.parse(jsonObject.getString("data"));
                spf= new SimpleDateFormat("dd-MM-yyyy");
                String newDateString = spf.format(date);

                String text = getResources().getString(R.string.lastconvut) + " "+jsonObject.getString("nome") + " "+getResources().getString(R.string
                        .il)+" "+newDateString + " " + getResources().getString(R.string.mentre)+" "+jsonObject.getString
                        ("posizione");
                convertito1.setText(text);
            } catch (Exception e) {
                convertito1.setText(getResources().getText(R.string.noconvut));
            }
        }
    }

    /**
     * Downloads a plain-text file with Apache HttpClient and shows it in RiflessioneView. A
     * non-200 status or any exception yields null.
     */
    class RequestTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... uri) {
            String responseString = null;
            BasicHttpParams params = new BasicHttpParams();
            // Sets a 5000 ms limit both on connecting and on each wait for data. A timeout throws
            // and ends in the catch.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            HttpClient client = new DefaultHttpClient(params);
            HttpGet httpGet = new HttpGet(uri[0]);
            try {
                HttpResponse response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                if(statusCode == HttpStatus.SC_OK){
                    StringBuilder builder = new StringBuilder();
                    HttpEntity entity = response.getEntity();
                    // Without a charset, InputStreamReader uses the platform default, which is
                    // UTF-8 on Android.
                    BufferedReader r = new BufferedReader(new InputStreamReader(entity.getContent()));
                    String line = " ";
                    // readLine drops line terminators, so a file with the lines a and b becomes
                    // ab.
                    while ((line = r.readLine()) != null) {
                        builder.append(line);
                    }
                    r.close();
                    responseString = builder.toString();
                } else {
                    Log.w("MyApp", "Download Error: "+statusCode+"| for URL: "+uri[0]);
                    return null;
                }
            } catch (Exception e) {
                Log.w("MyApp", "Download Exception : "+e.toString());
                return null;
            } finally {
                // Runs on every path, including the early returns, and releases the client's
                // connections.
                client.getConnectionManager().shutdown();
            }
            return responseString;
        }


        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            riflessione = (TextView) getActivity().findViewById(R.id.RiflessioneView);
            // A null result leaves the TextView empty.
            riflessione.setText(result);
        }
    }


}
