/*
 * Contact screen whose click handlers each give a 30 ms vibration and then hand off to another
 * app: a browser view of a fixed web page, or a chooser for sending mail to a fixed address.
 */
package calrania.grabthegospel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class contactActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        getIntent().getStringExtra("username");
    }
    /**
     * Layout click handler. It forwards the username extra this screen was started with; if that
     * extra is missing, it is passed on as null.
     */
    public void facebook(View view){
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A short buzz gives tap feedback. The call needs the VIBRATE permission, otherwise
        // vibrate throws SecurityException.
        v.vibrate(30);
        String username = getIntent().getStringExtra("username");
        String url = "https://www.facebook.com/examplepage/";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.putExtra("username", username);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }
    public void envelope(View view){
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(30);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_SEND with the email item MIME type, carrying the recipient array in EXTRA_EMAIL.
        i.setType("vnd.android.cursor.item/email");
        String to[] = { "contact@mail.example" };
        i.putExtra(Intent.EXTRA_EMAIL, to);

        // createChooser makes the system show an app picker even when a default handler is set.
        startActivity(Intent.createChooser(i, "Send mail using..."));}
    public void telegram(View view){
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(30);
        getIntent().getStringExtra("username");
        String url = "https://t.me/example_user";

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }
}
