/*
 * Shows the about screen and opens two external web pages. Each public handler takes a View, so
 * the layout can bind it as a click handler. Each handler vibrates briefly, then fires an
 * ACTION_VIEW intent for its URL, carrying the current username extra along.
 */
package calrania.grabthegospel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class aboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);}
    public void facebook(View view){
        String username;
        Vibrator mVibrator;
        Intent intent;
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate requires the VIBRATE permission. Without it, Android throws a SecurityException
        // here.
        mVibrator.vibrate(30);
        username = getIntent().getStringExtra("username");
        intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("username", username);
        intent.setData(Uri.parse("https://www.facebook.com/example-page/"));
        // If no installed app handles ACTION_VIEW for this URL, startActivity throws
        // ActivityNotFoundException.
        startActivity(intent);
    }
    public void youtube(View view){
        String username;
        Vibrator mVibrator;
        Intent intent;
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(30);
        username = getIntent().getStringExtra("username");
        intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("username", username);
        intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
        startActivity(intent);
    }
}
