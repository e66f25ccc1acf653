/*
 * Settings screen that applies the theme through Utils before inflating its layout. tema asks for
 * a dark or light theme in a dialog that cannot be dismissed and passes the choice to
 * Utils.changeToTheme. relaunch restarts MainActivity as a fresh task, carrying the username
 * extra, and then ends the process.
 */
package calrania.grabthegospel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class settingsActivity extends AppCompatActivity {
    private String inglese= "en";
    private String italiano= "it";
    /**
     * Inside the dialog's anonymous listeners, this refers to the listener, so they use this field
     * to reach the activity.
     */
    private Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs ahead of setContentView, so any theme it sets is in place before the layout is
        // inflated.
        Utils.onActivityCreateSetTheme(this);
        setContentView(R.layout.settings);
        getIntent().getStringExtra("username");
    }
    /**
     * FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK, so both are
     * set. exit(0) stops the JVM, and the new MainActivity starts in a new process.
     */
    public void relaunch(Activity activityFrom) {

        String username = getIntent().getStringExtra("username");
        final Intent intent = new Intent(activityFrom, MainActivity.class);
        // clears the existing task before starting the root activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("username", username);
        // actually relaunches the root activity
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activityFrom.startActivity(intent);

        //killing current process
        Runtime.getRuntime().exit(0);
        activityFrom.finish();
    }

    public void tema(View view) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Scegli il tema di sistema");
        builder1.setTitle("Modifica tema");
        // Back presses and taps outside do not close it, so one of the two buttons must be chosen.
        builder1.setCancelable(false);

        // THEME_DEFAULT is the dark theme, THEME_WHITE the light one
        builder1.setPositiveButton(
                "Scuro",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Utils.changeToTheme(activity, Utils.THEME_DEFAULT);
                    }
                });

        builder1.setNegativeButton(
                "Chiaro",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Utils.changeToTheme(activity, Utils.THEME_WHITE);
                    }
                });



        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
}
