/*
 * Shows eight numeric statistics, each as a counter that climbs from 0 to a number fetched from
 * the server while a circular progress bar fills beside it. Once the view exists, onViewCreated
 * starts one AsyncTask per statistic: four send the username from the host activity's intent as a
 * form body, and four send an empty body. Each task reads the whole reply as text, parses it as an
 * integer (0 plus an "Error" toast if that fails), then starts a plain thread that moves its own
 * pStatus field up by one every 30 ms and posts each step through its own Handler. Numbers of 50
 * or more are drawn as repeated full laps of the 50-step bar, with a cont field counting finished
 * laps so the text still shows the running total.
 */
package calrania.grabthegospel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class statisticsFragment extends Fragment {

    /**
     * Fragments need a public no-argument constructor so the framework can rebuild them by
     * reflection after the activity is recreated.
     */
    public statisticsFragment() {
        // Required empty public constructor
    }
    /**
     * Factory that only calls the empty constructor; it takes no arguments, so no Bundle is
     * attached.
     */
    public static statisticsFragment newIstance() {
        return new statisticsFragment();
    }
    /**
     * Only declared here; none of these buttons is assigned or wired up by the code below.
     */
    Button domanda1, cerca, datainizio, datafine, domanda2, domanda3, domanda4, domanda5, domanda6,
            domanda7;
    FloatingActionButton fab;
    /**
     * Only inflates the layout; all view lookups and network work wait for onViewCreated, when the
     * view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The false argument leaves attaching the returned view to the container to the fragment
        // manager.
        View view = inflater.inflate(R.layout.navigation_statistics, container, false);
        // Not retained: a configuration change builds a new instance, so the counter threads of the
        // old one never share its fields with the eight requests and animations that start over.
        setRetainInstance(false);
        return view;
    }

    /**
     * Lap counters, one per statistic: the number of full 50-step laps the animation thread has
     * finished, so the text shows pStatus + cont * 50. cont goes with messaggiute, cont1 with
     * sondaggitot, cont2 with messaggitotali, cont3 with sondaggiut, cont4 with discepoliut, cont5
     * with discepolitot, cont6 with conversioniut and cont7 with conversionitot.
     */
    int cont, cont1, cont2, cont3, cont4, cont5, cont6, cont7;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment; the runnables posted here call setProgress and setText, so that thread has to be
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Position inside the current lap, from 0 to 50; written by an animation thread and read by
     * the runnables it posts, using the same numbering as the cont fields.
     */
    int pStatus, pStatus1, pStatus2, pStatus3, pStatus4, pStatus5, pStatus6, pStatus7;
    /**
     * Parsed server numbers, and the targets the animation threads count toward. The lap loops
     * subtract 50 from them, so after an animation they hold the last partial lap and not the
     * fetched number: 120 ends as 20.
     */
    int massimogenerale, massimoutente, massimomextot, massimosondut, massimomexprov, massimosondprov,
    converut, convertot;
    /**
     * Counter labels, found through the activity in each onPostExecute rather than in
     * onCreateView, so each stays null until its own request has finished.
     */
    TextView messaggiutente, messaggitotali, sondaggiutente, sondaggi, messaggiprov, sondaggiprov,
            conut, contot;
    /**
     * handler1 to handler7 pair with pStatus1 to pStatus7 and cont1 to cont7; handler goes with
     * pStatus and cont.
     */
    private Handler handler1 = new Handler();
    private Handler handler2 = new Handler();
    private Handler handler3 = new Handler();
    private Handler handler4 = new Handler();
    private Handler handler5 = new Handler();
    private Handler handler6 = new Handler();
    private Handler handler7 = new Handler();
    /**
     * Fixed at 3 and never changed by the code here; getCode only returns it.
     */
    private int code = 3;
    public int getCode(){
        return this.code;
    }
    /**
     * Starts all eight fetches each time the view is created, so the counters begin again from 0
     * after the view is rebuilt.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The username comes from the intent of the hosting activity, not from fragment arguments;
        // if that extra is missing it is null, and the per-user tasks then send the literal text
        // username=null.
        Intent intent = getActivity().getIntent();
        String username = intent.getStringExtra("username");
        // AsyncTask.execute queues each task on the shared default executor, which runs them one
        // at a time, so the network calls go out in this order and each counter starts animating
        // as soon as its own reply arrives.
        new sondaggiut().execute(username);
        new sondaggitot().execute();
        new messaggiute().execute(username);
        new messaggitotali().execute();
        new conversioniut().execute(username);
        new conversionitot().execute();
        new discepoliut().execute(username);
        new discepolitot().execute();
    }
    /**
     * Fetches one total from conversioni_totali.php with no parameters and animates it into
     * circularProgressbar7 and convtot1, using convertot, pStatus7, cont7 and handler7. The other
     * seven tasks follow the same steps, with the comments here applying to them as well.
     */
    class conversionitot extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on the AsyncTask worker thread; params is not read, because this request sends
            // no username.
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                URL url = new URL(MainApplication.SERVER + "/conversioni_totali.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // On HttpURLConnection, setDoOutput(true) turns the request into a POST; opening
                // and then closing the output stream without writing sends an empty body.
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.flush();
                outputStream.close();
                // Reading the reply sends the request; an HTTP error status shows up here as an
                // IOException, which lands in the catch below.
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                // Each byte is cast straight to a char, so one byte becomes one character; that
                // keeps ASCII digits intact but would split multi-byte UTF-8 text.
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            // Handed to onPostExecute on the UI thread; the stream and connection are closed only
            // on the success path.
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // A tab left before the answer came has no activity to show it in.
            if (!isAdded()) return;
            try {
                // parseInt accepts only an optional sign followed by digits: "42" gives 42, while
                // "42\n", an empty reply or an "Exception:" message throws and falls through to 0.
                convertot = Integer.parseInt(result);
            } catch (Exception exception) {
                convertot = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            // Loaded fresh on every call, so each bar gets its own drawable instance.
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            // Looked up through the activity, so this id has to be present in the activity's
            // current view tree, which holds this fragment's view while isAdded is true.
            final ProgressBar mProgress7 = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar7);
            mProgress7.setProgress(0);
            // Set while the maximum still has its default value of 100, so 50 is not clamped;
            // after setMax(50) below it covers the whole range.
            mProgress7.setSecondaryProgress(50);
            mProgress7.setMax(50);
            mProgress7.setProgressDrawable(circularprogress);
            // Reset before the thread starts so the count always begins at 0 even when this task
            // runs a second time.
            pStatus7 = 0;
            contot = getActivity().findViewById(R.id.convtot1);
            contot.setText("0");
            // A separate plain thread, so 30 ms sleeps repeated for each step never hold up the
            // AsyncTask executor that the fetches still waiting in the queue need.
            new Thread(new Runnable() {
                public void run() {
                    // Under 50 everything fits in a single partial lap: 30 runs thirty 30 ms steps
                    // (about 0.9 s) showing 1 to 30, while 0 or a negative number runs no steps
                    // and leaves the "0" set above.
                    if (convertot < 50) {
                        while (pStatus7 < convertot) {
                            pStatus7++;
                            // The posted runnable reads pStatus7 when it runs on the handler's
                            // thread, not when it is posted, so it shows whatever value the field
                            // holds at that moment.
                            handler7.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress7.setProgress(pStatus7);
                                    contot.setText(pStatus7 + "");
                                }
                            });
                            try {
                                // Sets the animation speed, 50 steps (about 1.5 s) per full lap;
                                // an interrupt only cuts this one pause short and the loop carries
                                // on.
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // 50 or more: full laps first, then the remainder. Trace for 120: the
                        // first lap shows 1 to 50, cont7 becomes 1 and convertot 70; the second
                        // lap shows 51 to 100, cont7 becomes 2 and convertot 20; the loop stops
                        // because 20 is not above 50.
                        cont7 = 0;
                        // The strict > keeps an exact multiple for the final loop: 100 runs one
                        // lap here, leaves 50, and that last full lap is drawn below as 51 to 100.
                        while (convertot > 50) {
                            pStatus7 = 0;
                            while (pStatus7 < 50) {
                                pStatus7++;
                                handler7.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress7.setProgress(pStatus7);
                                        contot.setText(((pStatus7 + cont7 * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // Counted after a lap completes, so the labels posted during that lap
                            // still add only the laps before it.
                            cont7 = cont7 + 1;
                            convertot = convertot - 50;
                        }
                        // Last lap covers the 1 to 50 left over; for 120 it runs 20 steps, showing
                        // 101 to 120, and leaves the bar at 20 of 50.
                        pStatus7 = 0;
                        while (pStatus7 < convertot) {
                            pStatus7++;
                            handler7.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress7.setProgress(pStatus7);
                                    contot.setText(((pStatus7 + cont7 * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Fetches a per-user number from conversioni_utenti.php and animates it into
     * circularProgressbar6 and convutenti1, through converut, pStatus6, cont6 and handler6.
     */
    class conversioniut extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // The only argument passed from onViewCreated; it can be null when the intent carries
            // no username.
            String username = params[0];
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                // URL-encoded as UTF-8, so a space becomes + and a name like "ana maria" is sent
                // as username=ana+maria; a null name skips encoding and the concatenation sends
                // username=null.
                String body = "username=" + (username == null ? null : URLEncoder.encode(username, "UTF-8"));
                URL url = new URL(MainApplication.SERVER + "/conversioni_utenti.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                // getBytes uses the platform default charset, but after URL encoding the body is
                // plain ASCII, so the bytes sent are the same either way.
                outputStream.write(body.getBytes());
                outputStream.flush();
                outputStream.close();
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            try {
                // Any reply that is not a bare integer, including the "Exception:" text from a
                // failed request, leaves converut at 0 and shows the toast.
                converut = Integer.parseInt(result);
            } catch (Exception exception) {
                converut = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            final ProgressBar mProgress6 = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar6);
            mProgress6.setProgress(0);
            // Same order as in conversionitot: the secondary value is set before the maximum
            // shrinks from its default of 100 to 50.
            mProgress6.setSecondaryProgress(50);
            mProgress6.setMax(50);
            mProgress6.setProgressDrawable(circularprogress);
            pStatus6 = 0;
            conut = getActivity().findViewById(R.id.convutenti1);
            conut.setText("0");
            new Thread(new Runnable() {
                public void run() {
                    // Worked case 75: 75 is not under 50, so one full lap shows 1 to 50, converut
                    // drops to 25 and cont6 becomes 1, then the final loop shows 51 to 75.
                    if (converut < 50) {
                        while (pStatus6 < converut) {
                            pStatus6++;
                            handler6.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress6.setProgress(pStatus6);
                                    // No lap offset in this branch, because under 50 there are no
                                    // earlier laps to add.
                                    conut.setText(pStatus6 + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        cont6 = 0;
                        while (converut > 50) {
                            pStatus6 = 0;
                            while (pStatus6 < 50) {
                                pStatus6++;
                                handler6.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress6.setProgress(pStatus6);
                                        // cont6 is read when the runnable runs, so the label
                                        // always adds the laps finished by that moment.
                                        conut.setText(((pStatus6 + cont6 * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cont6 = cont6 + 1;
                            // Consumes the fetched number as laps are drawn, leaving converut at
                            // the remainder when the thread ends.
                            converut = converut - 50;
                        }
                        pStatus6 = 0;
                        while (pStatus6 < converut) {
                            pStatus6++;
                            handler6.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress6.setProgress(pStatus6);
                                    conut.setText(((pStatus6 + cont6 * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Fetches one number from discepolitot.php with an empty POST body and animates it into
     * circularProgressbar5 and messaggiregione1, storing it in massimomexprov and stepping
     * pStatus5, cont5 and handler5.
     */
    class discepolitot extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                URL url = new URL(MainApplication.SERVER + "/discepolitot.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                // Flushing and closing without a write still commits the POST with a zero-length
                // body before the reply is read.
                outputStream.flush();
                outputStream.close();
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            try {
                // Goes into massimomexprov, the field that the animation thread below counts
                // toward and then counts down.
                massimomexprov = Integer.parseInt(result);
            } catch (Exception exception) {
                massimomexprov = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            final ProgressBar mProgress5 = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar5);
            mProgress5.setProgress(0);
            mProgress5.setSecondaryProgress(50);
            mProgress5.setMax(50);
            mProgress5.setProgressDrawable(circularprogress);
            pStatus5 = 0;
            // Label id messaggiregione1 goes with circularProgressbar5 for this task.
            messaggiprov = getActivity().findViewById(R.id.messaggiregione1);
            messaggiprov.setText("0");
            new Thread(new Runnable() {
                public void run() {
                    if (massimomexprov < 50) {
                        while (pStatus5 < massimomexprov) {
                            pStatus5++;
                            handler5.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress5.setProgress(pStatus5);
                                    messaggiprov.setText(pStatus5 + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        cont5 = 0;
                        // Worked case 50: the check is strict, so this loop never runs, cont5
                        // stays 0, and the final loop below draws one full lap showing 1 to 50.
                        while (massimomexprov > 50) {
                            pStatus5 = 0;
                            while (pStatus5 < 50) {
                                pStatus5++;
                                handler5.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress5.setProgress(pStatus5);
                                        messaggiprov.setText(((pStatus5 + cont5 * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cont5 = cont5 + 1;
                            // After the thread finishes, massimomexprov holds the last partial
                            // lap, not the number the server sent.
                            massimomexprov = massimomexprov - 50;
                        }
                        pStatus5 = 0;
                        while (pStatus5 < massimomexprov) {
                            pStatus5++;
                            handler5.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress5.setProgress(pStatus5);
                                    messaggiprov.setText(((pStatus5 + cont5 * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Fetches a per-user number from discepoliut.php and animates it into circularProgressbar4 and
     * sondaggiregione1, storing it in massimosondprov and stepping pStatus4, cont4 and handler4.
     */
    class discepoliut extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String username = params[0];
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                // Same encoding as in the other per-user tasks: UTF-8 form encoding, with null
                // sent as the text null.
                String body = "username=" + (username == null ? null : URLEncoder.encode(username, "UTF-8"));
                URL url = new URL(MainApplication.SERVER + "/discepoliut.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                // The body is written before getInputStream, which is the call that actually sends
                // the request and waits for the reply.
                outputStream.write(body.getBytes());
                outputStream.flush();
                outputStream.close();
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            try {
                // Negative numbers parse fine but take the under-50 branch, where the loop never
                // runs, so the label stays at 0.
                massimosondprov = Integer.parseInt(result);
            } catch (Exception exception) {
                massimosondprov = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            final ProgressBar mProgress4 = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar4);
            mProgress4.setProgress(0);
            mProgress4.setSecondaryProgress(50);
            mProgress4.setMax(50);
            mProgress4.setProgressDrawable(circularprogress);
            pStatus4 = 0;
            // Label id sondaggiregione1 goes with circularProgressbar4 for this task.
            sondaggiprov = getActivity().findViewById(R.id.sondaggiregione1);
            sondaggiprov.setText("0");
            new Thread(new Runnable() {
                public void run() {
                    if (massimosondprov < 50) {
                        while (pStatus4 < massimosondprov) {
                            pStatus4++;
                            handler4.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress4.setProgress(pStatus4);
                                    sondaggiprov.setText(pStatus4 + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        cont4 = 0;
                        // Worked case 101: two full laps show 1 to 100 and leave 1, then the final
                        // loop draws a single step showing 101.
                        while (massimosondprov > 50) {
                            pStatus4 = 0;
                            while (pStatus4 < 50) {
                                pStatus4++;
                                handler4.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress4.setProgress(pStatus4);
                                        sondaggiprov.setText(((pStatus4 + cont4 * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cont4 = cont4 + 1;
                            // Reduced by 50 per lap; cont4 has already been raised just above, so
                            // labels posted in the next lap add the new offset.
                            massimosondprov = massimosondprov - 50;
                        }
                        pStatus4 = 0;
                        while (pStatus4 < massimosondprov) {
                            pStatus4++;
                            handler4.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress4.setProgress(pStatus4);
                                    sondaggiprov.setText(((pStatus4 + cont4 * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Fetches a per-user number from sondaggi_utente.php and animates it into circularProgressbar2
     * and sondaggiutente1, storing it in massimosondut and stepping pStatus3, cont3 and handler3.
     */
    class sondaggiut extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String username = params[0];
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                // Builds the form body before the connection opens, so an encoding error is thrown
                // before any network work starts.
                String body = "username=" + (username == null ? null : URLEncoder.encode(username, "UTF-8"));
                URL url = new URL(MainApplication.SERVER + "/sondaggi_utente.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(body.getBytes());
                outputStream.flush();
                outputStream.close();
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            try {
                // A failed parse sets massimosondut to 0 and also shows the toast; the animation
                // below still runs and leaves the label at 0.
                massimosondut = Integer.parseInt(result);
            } catch (Exception exception) {
                massimosondut = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            // This task uses the bar with id circularProgressbar2 even though its own fields are
            // numbered 3.
            final ProgressBar mProgress3 = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar2);
            mProgress3.setProgress(0);
            mProgress3.setSecondaryProgress(50);
            mProgress3.setMax(50);
            mProgress3.setProgressDrawable(circularprogress);
            pStatus3 = 0;
            sondaggiutente = getActivity().findViewById(R.id.sondaggiutente1);
            sondaggiutente.setText("0");
            new Thread(new Runnable() {
                public void run() {
                    // Worked case 49: a single partial lap of 49 steps, about 1.5 s, ending with
                    // the bar one step short of full.
                    if (massimosondut < 50) {
                        while (pStatus3 < massimosondut) {
                            pStatus3++;
                            handler3.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress3.setProgress(pStatus3);
                                    sondaggiutente.setText(pStatus3 + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        cont3 = 0;
                        // Worked case 150: the laps show 1 to 50 and 51 to 100 and leave 50; the
                        // final loop then shows 101 to 150, so cont3 ends at 2.
                        while (massimosondut > 50) {
                            pStatus3 = 0;
                            while (pStatus3 < 50) {
                                pStatus3++;
                                handler3.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress3.setProgress(pStatus3);
                                        sondaggiutente.setText(((pStatus3 + cont3 * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cont3 = cont3 + 1;
                            // The field keeps the remainder after the thread ends; a later run of
                            // this task overwrites it with the new parse result.
                            massimosondut = massimosondut - 50;
                        }
                        pStatus3 = 0;
                        while (pStatus3 < massimosondut) {
                            pStatus3++;
                            handler3.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress3.setProgress(pStatus3);
                                    sondaggiutente.setText(((pStatus3 + cont3 * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Fetches one total from messaggi_totali.php with an empty POST body and animates it into
     * circularProgressbar3 and messaggitotali1, storing it in massimomextot and stepping pStatus2,
     * cont2 and handler2.
     */
    class messaggitotali extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                URL url = new URL(MainApplication.SERVER + "/messaggi_totali.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                // No parameters are written; the empty POST body is all this endpoint receives.
                outputStream.flush();
                outputStream.close();
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            try {
                // The fallback to 0 also catches a reply the server wrapped in whitespace, because
                // parseInt does not trim.
                massimomextot = Integer.parseInt(result);
            } catch (Exception exception) {
                massimomextot = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            // This task uses the bar with id circularProgressbar3 even though its own fields are
            // numbered 2.
            final ProgressBar mProgress2 = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar3);
            mProgress2.setProgress(0);
            mProgress2.setSecondaryProgress(50);
            mProgress2.setMax(50);
            mProgress2.setProgressDrawable(circularprogress);
            pStatus2 = 0;
            // Here messaggitotali is the TextView field, not this nested class: Java resolves a
            // plain name in an expression to a variable before a type.
            messaggitotali = getActivity().findViewById(R.id.messaggitotali1);
            messaggitotali.setText("0");
            new Thread(new Runnable() {
                public void run() {
                    if (massimomextot < 50) {
                        while (pStatus2 < massimomextot) {
                            pStatus2++;
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress2.setProgress(pStatus2);
                                    messaggitotali.setText(pStatus2 + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        cont2 = 0;
                        // Each full lap sets the bar back to 0 by resetting pStatus2 and counts up
                        // to 50 again, while the label keeps rising by 50 per lap.
                        while (massimomextot > 50) {
                            pStatus2 = 0;
                            while (pStatus2 < 50) {
                                pStatus2++;
                                handler2.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress2.setProgress(pStatus2);
                                        messaggitotali.setText(((pStatus2 + cont2 * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cont2 = cont2 + 1;
                            // 200 gives three laps here (1 to 150), leaves 50, and the final loop
                            // shows 151 to 200.
                            massimomextot = massimomextot - 50;
                        }
                        pStatus2 = 0;
                        // The final loop reuses cont2 as left by the laps, so its labels continue
                        // straight on from the last full lap.
                        while (pStatus2 < massimomextot) {
                            pStatus2++;
                            handler2.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress2.setProgress(pStatus2);
                                    messaggitotali.setText(((pStatus2 + cont2 * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Fetches one total from sondaggi_totali.php with an empty POST body and animates it into
     * circularProgressbar1 and sondaggitotali, storing it in massimogenerale and stepping
     * pStatus1, cont1 and handler1.
     */
    class sondaggitot extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                URL url = new URL(MainApplication.SERVER + "/sondaggi_totali.php");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.flush();
                outputStream.close();
                // A reply with no body gives an empty string, which fails the parse below and is
                // shown as 0.
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            try {
                massimogenerale = Integer.parseInt(result);
            } catch (Exception exception) {
                //in case of exception, put massimogenerale = 0
                massimogenerale = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            // Each task looks up a different progress bar id, so the eight threads never write to
            // the same view.
            final ProgressBar mProgress1 = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar1);
            mProgress1.setProgress(0);
            mProgress1.setSecondaryProgress(50);
            mProgress1.setMax(50);
            mProgress1.setProgressDrawable(circularprogress);
            pStatus1 = 0;
            // The view id here is sondaggitotali, without the trailing 1 that the other labels
            // use.
            sondaggi = getActivity().findViewById(R.id.sondaggitotali);
            sondaggi.setText("0");
            new Thread(new Runnable() {
                public void run() {
                    // Worked case 10: ten 30 ms steps showing 1 to 10, with no lap offset.
                    if (massimogenerale < 50) {
                        while (pStatus1 < massimogenerale) {
                            pStatus1++;
                            handler1.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress1.setProgress(pStatus1);
                                    sondaggi.setText(pStatus1 + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        cont1 = 0;
                        // Worked case 51: one lap shows 1 to 50 and leaves 1, then the final loop
                        // shows 51.
                        while (massimogenerale > 50) {
                            pStatus1 = 0;
                            while (pStatus1 < 50) {
                                pStatus1++;
                                handler1.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress1.setProgress(pStatus1);
                                        sondaggi.setText(((pStatus1 + cont1 * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cont1 = cont1 + 1;
                            // Like the other tasks, this consumes massimogenerale as laps are
                            // drawn, so read it only before the thread starts if the fetched total
                            // is needed.
                            massimogenerale = massimogenerale - 50;
                        }
                        pStatus1 = 0;
                        while (pStatus1 < massimogenerale) {
                            pStatus1++;
                            handler1.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress1.setProgress(pStatus1);
                                    sondaggi.setText(((pStatus1 + cont1 * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }
    /**
     * Fetches a per-user number from messaggi_utente.php and animates it into circularProgressbar
     * and messaggiutente1, storing it in massimoutente and stepping the unnumbered pStatus, cont
     * and handler.
     */
    class messaggiute extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Taken from the execute argument, so a call with no argument throws on this index.
            String username = params[0];
            BufferedInputStream bufferedInputStream = null;
            int data;
            String result = "";
            try {
                // Building the URL before the body changes nothing; neither is used until the
                // connection opens.
                URL url = new URL(MainApplication.SERVER + "/messaggi_utente.php");
                String body = "username=" + (username == null ? null : URLEncoder.encode(username, "UTF-8"));
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(body.getBytes());
                outputStream.flush();
                outputStream.close();
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                while ((data = bufferedInputStream.read()) != -1) {
                    result += (char) data;
                }
                bufferedInputStream.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            try {
                // The fallback to 0 also covers a reply whose number is too large for an int,
                // since parseInt throws for it.
                massimoutente = Integer.parseInt(result);
            } catch (Exception exception) {
                massimoutente = 0;
                Toast.makeText(getContext(), "Error", Toast.LENGTH_LONG).show();
            }
            Drawable circularprogress = getResources().getDrawable(R.drawable.circular);
            // The unnumbered bar id; the matching fields are also the unnumbered pStatus, cont and
            // handler.
            final ProgressBar mProgress = (ProgressBar) getActivity().findViewById(R.id.circularProgressbar);
            mProgress.setProgress(0);
            mProgress.setSecondaryProgress(50);
            mProgress.setMax(50);
            mProgress.setProgressDrawable(circularprogress);
            pStatus = 0;
            messaggiutente = getActivity().findViewById(R.id.messaggiutente1);
            messaggiutente.setText("0");
            new Thread(new Runnable() {
                public void run() {
                    // Worked case 0: nothing runs and the label keeps the "0" set above.
                    if (massimoutente < 50) {
                        while (pStatus < massimoutente) {
                            pStatus++;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress.setProgress(pStatus);
                                    messaggiutente.setText(pStatus + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        //se massimo è maggiore di 50 fai un loop che riempie il progress bar più volte fino a finire
                        cont = 0;
                        while (massimoutente > 50) {
                            pStatus = 0;
                            while (pStatus < 50) {
                                // Written as pStatus + 1 rather than ++; both raise the field by
                                // one per 30 ms step.
                                pStatus = pStatus + 1;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress.setProgress(pStatus);
                                        messaggiutente.setText(((pStatus + cont * 50)) + "");
                                    }
                                });
                                try {
                                    Thread.sleep(30);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            cont = cont + 1;
                            // For 120 this runs twice, leaving 20, so the final loop shows 101 to
                            // 120 and massimoutente ends as 20.
                            massimoutente = massimoutente - 50;
                        }
                        pStatus = 0;
                        // The remainder is at least 1 and at most 50 here, since any value of 50
                        // or more reaches the else branch.
                        while (pStatus < massimoutente) {
                            pStatus = pStatus + 1;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress.setProgress(pStatus);
                                    messaggiutente.setText(((pStatus + cont * 50)) + "");
                                }
                            });
                            try {
                                Thread.sleep(30);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

}
