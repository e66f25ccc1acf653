/*
 * The login screen: the login handler reads the username and password fields and starts accesso,
 * which posts them to login.php off the main thread; a "Successo" reply opens MainActivity with
 * the username and closes this screen, and any other reply is toasted.
 */
package calrania.grabthegospel;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class loginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    public void login(View view) {
        String username = ((EditText) findViewById(R.id.username)).getText().toString();
        String password = ((EditText) findViewById(R.id.password)).getText().toString();
        new accesso().execute(username, password);
    }

    class accesso extends AsyncTask<String, String, String> {
        String username;

        @Override
        protected String doInBackground(String... params) {
            // Saved here so onPostExecute can forward the same username to MainActivity.
            username = params[0];
            return MainActivity.post("login.php", "username", params[0], "password", params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("Successo")) {
                Intent mainActivityIntent = new Intent(loginActivity.this, MainActivity.class);
                mainActivityIntent.putExtra("username", username);
                startActivity(mainActivityIntent);
                // Finishing removes the login screen from the back stack, so back from the main
                // screen does not return to it.
                finish();
            } else
                Toast.makeText(getBaseContext(), result, Toast.LENGTH_LONG).show();
        }
    }
}
