package calrania.grabthegospel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FormsTest extends AppTestBase {
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Opens the form from the menu and fills in the fields every kind has. */
    private AlertDialog open(int item) {
        MainActivity a = main("mario", R.id.navigation_contacts);
        shadowOf(a).clickMenuItem(item);
        idle();
        AlertDialog form = dialog();
        type(form, R.id.nome, "Anna");
        type(form, R.id.residenza, "Roma");
        type(form, R.id.eta, "30");
        type(form, R.id.occupazione, "Cook");
        type(form, R.id.posizione, "Torino");
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.stato)).getChildAt(1)).setChecked(true);
        return form;
    }

    private static void type(AlertDialog form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private static void submit(AlertDialog form) {
        form.findViewById(R.id.submit).performClick();
        idle();
        assertFalse(form.isShowing());
    }

    @Test
    public void surveyReachesTheServer() throws Exception {
        AlertDialog form = open(R.id.menu_survey);
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.domanda1)).getChildAt(0)).setChecked(true);
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.domanda7)).getChildAt(1)).setChecked(true);
        submit(form);
        idleUntil(() -> post("sondaggi_utente.php", "username", "mario").equals("1"));
        JSONObject survey = new JSONArray(post("ultimosondut.php", "username", "mario")).getJSONObject(0);
        assertEquals("Anna|Roma|30|Cook|Torino|Femmina|" + today + "|Si||No",
                String.join("|", survey.getString("name"), survey.getString("residence"), survey.getString("age"),
                        survey.getString("occupazione"), survey.getString("posizione"), survey.getString("sesso"),
                        survey.getString("data"), survey.getString("d1"), survey.getString("d2"), survey.getString("d7")));
    }

    @Test
    public void formsSentToAnUnreachableServerReportTheFailure() throws Exception {
        server.stop();
        int[] kinds = {R.id.menu_survey, R.id.menu_message, R.id.menu_contact};
        for (int kind : kinds) {
            submit(open(kind));
        }
        idleUntil(() -> ShadowLog.getLogsForTag("MyApp").size() == kinds.length);
    }

    @Test
    public void messageReachesTheServer() throws Exception {
        AlertDialog form = open(R.id.menu_message);
        submit(form);
        idleUntil(() -> post("messaggi_utente.php", "username", "mario").equals("1"));
        JSONObject message = new JSONArray(post("ultimomesut.php", "username", "mario")).getJSONObject(0);
        assertEquals("Anna", message.getString("name"));
        assertEquals(today, message.getString("data"));
    }

    @Test
    public void contactReachesTheServer() throws Exception {
        AlertDialog form = open(R.id.menu_contact);
        type(form, R.id.contatto, "anna@mail.example");
        ((CheckBox) form.findViewById(R.id.preghiera)).setChecked(true);
        submit(form);
        idleUntil(() -> !post("contatti.php", "username", "mario").equals("[]"));
        JSONObject contact = new JSONArray(post("contatti.php", "username", "mario")).getJSONObject(0);
        assertEquals("Anna|anna@mail.example|30|Femmina|" + today + "|1|0|0",
                String.join("|", contact.getString("nome"), contact.getString("contatto"), contact.getString("età"),
                        contact.getString("sesso"), contact.getString("ultimocontatto"), contact.getString("confermaPreghiere"),
                        contact.getString("confermaConvertiti"), contact.getString("contatti")));
    }
}
