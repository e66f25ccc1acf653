/*
 * Manages the signed-in user's account: it shows the display name, changes the email or password,
 * and deletes the account. Two toggle buttons switch which form's fields are visible. The submit
 * handlers validate the fields, ask for confirmation in a dialog, and only then start an
 * AsyncTask. Each task POSTs a form-encoded body to a server script and returns the raw reply
 * text. The username always comes from the "username" intent extra. Success is detected by
 * comparing the whole reply with a fixed string, which then leads to MainActivity or
 * loginActivity; any other reply is shown in a Toast.
 */
package calrania.grabthegospel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class accountActivity extends AppCompatActivity {
    /**
     * Set by the submit handlers from the intent extra, so that the dialog listeners can read it
     * when the user confirms. onCreate uses a local variable of the same name instead.
     */
    String username;
    /**
     * Assigned when a submit button is pressed. The dialog listeners read their text at
     * confirmation time, so the text sent is whatever the fields hold then.
     */
    EditText email,email1,oldemail,oldpassword,password,password1;
    TextView nome;
    /**
     * Visibility state of the two forms. Each flag is flipped only by its own toggle method.
     */
    boolean pass=false,mail=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        // The name lookup starts immediately, without the connectivity check that the three change
        // tasks run.
        String username = getIntent().getStringExtra("username");
        new getName().execute(username);
    }

    /**
     * Opening the email form hides the password views but leaves pass unchanged. Trace: with pass
     * true, tapping email and then password runs the hide branch of modpassword, so password needs
     * a second tap to reappear.
     */
    public void modemail(View view){
        Vibrator mVibrator;
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(30);
        if(mail==false) {
            findViewById(R.id.oldpassword).setVisibility(View.GONE);
            findViewById(R.id.newpassword).setVisibility(View.GONE);
            findViewById(R.id.newpassword1).setVisibility(View.GONE);
            findViewById(R.id.btnpass).setVisibility(View.GONE);
            findViewById(R.id.btnmail).setVisibility(View.VISIBLE);
            findViewById(R.id.oldemail).setVisibility(View.VISIBLE);
            findViewById(R.id.newemail).setVisibility(View.VISIBLE);
            findViewById(R.id.newemail1).setVisibility(View.VISIBLE);
            mail=true;
        }
        else {
            findViewById(R.id.btnmail).setVisibility(View.GONE);
            findViewById(R.id.oldemail).setVisibility(View.GONE);
            findViewById(R.id.newemail).setVisibility(View.GONE);
            findViewById(R.id.newemail1).setVisibility(View.GONE);
            mail=false;
        }
    }

    public void inviamail(View view){
        Vibrator mVibrator;
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(30);
        username = getIntent().getStringExtra("username");
        email = (EditText)findViewById(R.id.newemail);
        email1 = (EditText)findViewById(R.id.newemail1);
        oldemail = (EditText)findViewById(R.id.oldemail);
        // All three fields must be non-empty. A field holding only spaces passes this test.
        if(!email.getText().toString().equals("") && !oldemail.getText().toString().equals("") && !email1.getText().toString().equals("")) {
            if(!isEmailValid(email.getText().toString())){
                Toast.makeText(getBaseContext(), "Le mail non sono nel formato corretto", Toast.LENGTH_LONG).show();
            }
            else {
                if (!email.getText().toString().equals(email1.getText().toString())) {
                    Toast.makeText(getBaseContext(), "Le mail non corrispondono", Toast.LENGTH_LONG).show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Sei sicuro di voler cambiare le email?");
                    builder.setTitle("Conferma modifica");
                    // Not cancelable, so back or an outside tap cannot dismiss it; the user must
                    // pick Si or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Si",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The argument order oldemail, email, username must match the
                                    // indices 0, 1 and 2 read in canmail.doInBackground.
                                    new canmail().execute(oldemail.getText().toString(), email.getText().toString(), username);
                                }
                            });
                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                // Does nothing beyond the dialog's own dismissal on a button
                                // press.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
        else
Toast.makeText(getBaseContext(), "Non hai inserito tutti i campi", Toast.LENGTH_LONG).show();
    }

    public void inviapass(View view){
        Vibrator mVibrator;
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(30);
        username = getIntent().getStringExtra("username");
        password = (EditText)findViewById(R.id.newpassword);
        password1 = (EditText)findViewById(R.id.newpassword1);
        oldpassword = (EditText)findViewById(R.id.oldpassword);
        // The new password has no format or length rule; it only has to be non-empty and equal to
        // its confirmation.
        if(!oldpassword.getText().toString().equals("") && !password.getText().toString().equals("") && !password1.getText().toString().equals("")) {
            if (!password.getText().toString().equals(password1.getText().toString())) {
                Toast.makeText(getBaseContext(), "Le password non corrispondono", Toast.LENGTH_LONG).show();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Sei sicuro di voler cambiare la password?");
                builder.setTitle("Conferma modifica");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Si",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Argument order must match canpass.doInBackground: old password,
                                // new password, username.
                                new canpass().execute(oldpassword.getText().toString(), password.getText().toString(), username);
                            }
                        });
                builder.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        else
            Toast.makeText(getBaseContext(), "Non hai inserito tutti i campi", Toast.LENGTH_LONG).show();
    }

    public void modpassword(View view){
        Vibrator mVibrator;
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(30);
        // Showing the password form hides the email views without resetting mail. This mirrors
        // modemail.
        if(pass==false) {
            findViewById(R.id.oldemail).setVisibility(View.GONE);
            findViewById(R.id.newemail).setVisibility(View.GONE);
            findViewById(R.id.newemail1).setVisibility(View.GONE);
            findViewById(R.id.btnmail).setVisibility(View.GONE);
            findViewById(R.id.btnpass).setVisibility(View.VISIBLE);
            findViewById(R.id.oldpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.newpassword).setVisibility(View.VISIBLE);
            findViewById(R.id.newpassword1).setVisibility(View.VISIBLE);
            pass=true;
        }
        else {
            findViewById(R.id.btnpass).setVisibility(View.GONE);
            findViewById(R.id.oldpassword).setVisibility(View.GONE);
            findViewById(R.id.newpassword).setVisibility(View.GONE);
            findViewById(R.id.newpassword1).setVisibility(View.GONE);
            pass=false;
        }

    }

    /**
     * There are no input fields to validate, so the confirmation dialog is the only guard before
     * deletion.
     */
    public void canc(View view){
        Vibrator mVibrator;
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(30);
        username = getIntent().getStringExtra("username");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Sei sicuro di voler cancellare l'account?");
        builder.setTitle("Conferma cancellazione");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Si",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new canAccount().execute(username);
                    }
                });
        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Runs MainApplication.PING as a child process and blocks until it exits. Exit code 0 gives
     * true. An IOException (for example, the binary cannot be started) or an interruption gives
     * false. Because waitFor blocks, it must be called off the UI thread.
     */
    public boolean hasInternetAccess() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec(MainApplication.PING);
            int exitValue = ipProcess.waitFor();
            // The process has already exited. destroy releases its resources.
            ipProcess.destroy();
            return (exitValue == 0);
        }
        catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }

    /**
     * POSTs the username to getname.php and shows the reply verbatim in the nome TextView. On
     * failure, the "Exception:" text is displayed there instead. An empty reply leaves the view
     * blank.
     */
    class getName extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String username = params[0];
            String data = "";
            try {
                URL url = new URL(MainApplication.SERVER+"/getname.php");
                // String.valueOf turns a null username into the text "null", so URLEncoder.encode
                // receives a non-null value and does not throw.
                data = "username="+URLEncoder.encode(String.valueOf(username), "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Enabling output makes HttpURLConnection send the request as a POST.
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();
                int res;
                // For an HTTP error status (400 or above), getInputStream throws an IOException,
                // so the catch below supplies the result.
                InputStreamReader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
                // The reply is kept exactly as received, including any trailing newline. That
                // matters for the exact string comparisons made by the change tasks.
                while ((res = is.read()) != -1) {
                    result += (char) res;
                }
                is.close();
                connection.disconnect();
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
            // Looked up here, after onCreate has set the layout, on the UI thread.
            nome = (TextView) findViewById(R.id.nome);
            nome.setText(result);
        }

    }
    class canmail extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            String result = "";

            // Indices follow the order used in inviamail's execute call.
            String oldemail = params[0];
            String email = params[1];
            String username = params[2];

            String data = "";
            // The connectivity check waits on a process, so it runs here and not on the UI thread.
            if (!hasInternetAccess()) {
                return "Nessuna rete disponibile";
            }
            try {
                URL url = new URL(MainApplication.SERVER+"/canemail.php");
                data = "oldemail="+URLEncoder.encode(oldemail, "UTF-8")+"&email="+URLEncoder.encode(email, "UTF-8")
                        +"&username="+URLEncoder.encode(String.valueOf(username), "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();
                int res;
                InputStreamReader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
                while ((res = is.read()) != -1) {
                    // Accumulates one character at a time until read returns -1 at the end of the
                    // stream.
                    result+=(char)res;
                }
                is.close();
                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The "Exception:" prefix plus message becomes the Toast text in onPostExecute.
                result = "Exception:" + e.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                result = "Exception:" + e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Reads the extra afresh rather than using the field, then forwards it to
            // MainActivity.
            String username = getIntent().getStringExtra("username");
            // Only the exact reply "Successo" counts. A reply such as "Successo\n" falls to the
            // else branch and is shown as a Toast. On success, MainActivity is started without
            // finishing this activity.
            if(result.equals("Successo")) {
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
                Intent mainActivityIntent = new Intent(getBaseContext(), MainActivity.class);
                mainActivityIntent.putExtra("username", username);
                startActivity(mainActivityIntent);
            }
            else
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Same flow as canmail, against canpassword.php, with params ordered old password, new
     * password, username.
     */
    class canpass extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            String result = "";

            String oldpassword = params[0];
            String password = params[1];
            String username = params[2];

            String data = "";
            // Returns before any request is made. onPostExecute then shows this text as a Toast.
            if (!hasInternetAccess()) {
                return "Nessuna rete disponibile";
            }
            try {
                URL url = new URL(MainApplication.SERVER+"/canpassword.php");
                // For example, password "a b&c" is sent as password=a+b%26c, so an ampersand
                // cannot split the fields.
                data ="oldpassword="+URLEncoder.encode(oldpassword, "UTF-8")+"&password="+URLEncoder.encode(password, "UTF-8")
                        +"&username="+URLEncoder.encode(String.valueOf(username), "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();
                int res;
                InputStreamReader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
                // Reads the whole reply, which becomes the text compared against "Successo" below.
                while ((res = is.read()) != -1) {
                    result+=(char)res;
                }
                is.close();
                connection.disconnect();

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
            String username = getIntent().getStringExtra("username");
            // Exact match on the full reply. Any other text, including the network or exception
            // messages, is only toasted.
            if(result.equals("Successo")) {
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
                Intent mainActivityIntent = new Intent(getBaseContext(), MainActivity.class);
                mainActivityIntent.putExtra("username", username);
                startActivity(mainActivityIntent);
            }
            else
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The matcher's matches() requires the whole input to fit the platform email pattern, not just
     * a substring of it.
     */
    public boolean isEmailValid(CharSequence email)
    {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * POSTs the username to cancaccount.php after the connectivity check, and returns the raw
     * reply or an "Exception:" message.
     */
    class canAccount extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {

            String result = "";

            String username = params[0];

            String data = "";
            if (!hasInternetAccess()) {
                return "Nessuna rete disponibile";
            }
            try {
                URL url = new URL(MainApplication.SERVER+"/cancaccount.php");
                // Only the username is sent. No password or other confirmation reaches the server
                // from this screen.
                data = "username="+URLEncoder.encode(String.valueOf(username), "UTF-8");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes());
                os.flush();
                os.close();
                int res;
                InputStreamReader is = new InputStreamReader(connection.getInputStream(), "UTF-8");
                // The reply is concatenated character by character until end of stream.
                while ((res = is.read()) != -1) {
                    result += (char) res;
                }
                is.close();
                connection.disconnect();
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

            // The whole reply must equal this exact sentence. On a match, loginActivity is started
            // without a username extra, and this activity is not finished.
            if(result.equals("Account eliminato con successo")) {
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
                Intent loginActivityIntent = new Intent(getBaseContext(), loginActivity.class);
                startActivity(loginActivityIntent);
            }
            else
            Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();

        }

    }
}
