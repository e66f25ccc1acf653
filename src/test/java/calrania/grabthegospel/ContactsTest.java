/*
 * Robolectric tests of the contacts tab: contacts are inserted by posting straight to the server,
 * then the tests check the rows and card for the user, the empty and unreachable-server cases, and
 * the card's step dialogs (contacted, delete, not-wants on the fourth step and the fifth-step
 * convert rules) by querying the server afterwards.
 */
package calrania.grabthegospel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestBase {
    /**
     * Dates are relative to today, so the three-month rule of the fifth step holds whenever the
     * test runs.
     */
    private static String monthsAgo(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Posts the contact the way the contact form does; a steps value other than "0" then sets the
     * contact's step count, which chooses what the card offers.
     */
    private void addContact(String user, String nome, String data, String steps) {
        post("insert_data1.php", "intervistato", nome, "intervistatore", user, "contatto", "333 123", "residenza", "Roma",
                "eta", "30", "sesso", "Maschio", "occupazione", "Cook", "data", data, "ultimocontatto", data,
                "posizione", "Roma", "preghiera", "0", "signore", "0");
        if (!steps.equals("0")) {
            post("incrementanumcont.php", "nome", nome, "contatti", steps, "data", data, "posizione", "Roma", "username", user);
        }
    }

    private JSONObject contact(String user) throws Exception {
        // The first contact in the user's list, which is enough here since each check looks at a
        // single contact.
        return new JSONArray(post("contatti.php", "username", user)).getJSONObject(0);
    }

    /** Opens the contacts tab and taps the first row; returns the card's dialog. */
    private MainActivity openCard() throws Exception {
        MainActivity a = main("mario", R.id.navigation_contacts);
        TableLayout table = (TableLayout) a.findViewById(R.id.tablelayout);
        // GetContatti fills the table asynchronously, so rows must exist before the first is
        // tapped.
        idleUntil(() -> table.getChildCount() > 0);
        table.getChildAt(0).performClick();
        idle();
        return a;
    }

    private void tick(int box) {
        ((CheckBox) dialog().findViewById(box)).setChecked(true);
    }

    @Test
    public void listShowsTheUsersContactsAndTheirCards() throws Exception {
        addContact("mario", "Anna", "2026-01-05", "0");
        addContact("mario", "Piero", "2026-01-06", "0");
        addContact("luca", "Gino", "2026-01-07", "0");
        MainActivity a = openCard();
        TableLayout table = (TableLayout) a.findViewById(R.id.tablelayout);
        // Gino belongs to luca, so only mario's two contacts appear.
        assertEquals(2, table.getChildCount());
        assertEquals("Piero", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getText().toString());
        // Dates are listed as day-month-year.
        assertEquals("05-01-2026", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Anna", ((TextView) dialog().findViewById(R.id.nome)).getText().toString());
        assertEquals("Contact: 333 123", ((TextView) dialog().findViewById(R.id.contatto)).getText().toString());
        // The stored "Maschio" is shown as Male on the card.
        assertEquals("Sex: Male", ((TextView) dialog().findViewById(R.id.sesso)).getText().toString());
    }

    @Test
    public void emptyListSaysNoContactsYet() throws Exception {
        MainActivity a = main("mario", R.id.navigation_contacts);
        TableLayout table = (TableLayout) a.findViewById(R.id.tablelayout);
        idleUntil(() -> table.getChildCount() > 0);
        assertEquals(a.getString(R.string.notcontattiyet), ((TextView) table.getChildAt(0)).getText().toString());
    }

    @Test
    public void unreachableServerToastsTheErrorInsteadOfRows() throws Exception {
        // Stopped before the activity starts, so the first GetContatti request fails.
        server.stop();
        MainActivity a = main("mario", R.id.navigation_contacts);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(0, ((TableLayout) a.findViewById(R.id.tablelayout)).getChildCount());
    }

    @Test
    public void contactedRaisesTheCountAndSetsATickedFlag() throws Exception {
        addContact("mario", "Anna", "2026-01-05", "0");
        MainActivity a = openCard();
        tick(R.id.preg);
        pressYes();
        // The first positive press opens a confirmation with the surecont message; the second
        // confirms it.
        assertEquals(a.getString(R.string.surecont), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        pressYes();
        // The confirmation restarts MainActivity on the contacts tab.
        Intent back = nextStarted(a);
        assertEquals(R.id.navigation_contacts, back.getIntExtra("contacts", 0));
        assertEquals(a.getString(R.string.contattoagg), ShadowToast.getTextOfLatestToast());
        // The update is asynchronous, so the count is polled until it reaches 1.
        idleUntil(() -> contact("mario").getString("contatti").equals("1"));
        assertEquals("1", contact("mario").getString("confermaPreghiere"));
        assertEquals("0", contact("mario").getString("confermaConvertiti"));
    }

    @Test
    public void deleteRemovesTheContact() throws Exception {
        addContact("mario", "Anna", "2026-01-05", "0");
        openCard();
        press(DialogInterface.BUTTON_NEUTRAL);
        pressYes();
        idleUntil(() -> post("contatti.php", "username", "mario").equals("[]"));
    }

    @Test
    public void notWantsOnTheFourthStepDropsTheContact() throws Exception {
        // Three steps already done make the card a fourth step, whose neutral button is notwants.
        addContact("mario", "Anna", "2026-01-05", "3");
        MainActivity a = openCard();
        assertEquals(a.getString(R.string.notwants), dialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(DialogInterface.BUTTON_NEUTRAL);
        pressYes();
        idleUntil(() -> post("contatti.php", "username", "mario").equals("[]"));
    }

    @Test
    public void fifthStepRecordsAConvertOnlyWithSignTickedAfterThreeMonths() throws Exception {
        // Both contacts are at step four; Anna, first met four months ago, lists in row 0 and
        // Bruno, one month ago, in row 1.
        addContact("mario", "Anna", monthsAgo(4), "4");
        addContact("mario", "Bruno", monthsAgo(1), "4");
        MainActivity a = openCard();
        pressYes();
        pressYes();
        // Without the sign box ticked, the fifth step is refused.
        assertEquals(a.getString(R.string.noaccettasign), ShadowToast.getTextOfLatestToast());

        TableLayout table = (TableLayout) a.findViewById(R.id.tablelayout);
        table.getChildAt(1).performClick();
        idle();
        tick(R.id.sign);
        pressYes();
        pressYes();
        // Bruno has the box ticked but is under three months old, so it is refused with notremesi.
        assertEquals(a.getString(R.string.notremesi), ShadowToast.getTextOfLatestToast());

        table.getChildAt(0).performClick();
        idle();
        tick(R.id.sign);
        pressYes();
        pressYes();
        // Anna meets both rules, so the fifth step succeeds.
        assertEquals(a.getString(R.string.quintotepsuccesful), ShadowToast.getTextOfLatestToast());
        // The user's convert count becomes 1 once the recording request completes.
        idleUntil(() -> post("conversioni_utenti.php", "username", "mario").equals("1"));
        assertEquals("5", contact("mario").getString("contatti"));
        assertEquals("1", contact("mario").getString("confermaConvertiti"));
        assertTrue(new JSONArray(post("ultimoconvertitout.php", "username", "mario")).getJSONObject(0).getString("nome").equals("Anna"));
    }
}
