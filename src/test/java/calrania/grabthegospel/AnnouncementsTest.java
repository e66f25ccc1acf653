/*
 * Robolectric tests of announcements against the server AppTestBase starts: an admin posts one and
 * searches find it only within the matching date range and province, a non-admin is refused, an
 * empty description only toasts, and a search with the server down leaves the search dialog
 * showing.
 */
package calrania.grabthegospel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest extends AppTestBase {
    /**
     * Idling after the selection lets the spinner's selection listener run, which shows or hides
     * the province spinner.
     */
    private static void pick(AlertDialog d, int spinner, int position) {
        ((Spinner) d.findViewById(spinner)).setSelection(position);
        idle();
    }

    /**
     * Waits for either the announcement dialog or the refusal toast and returns the latest dialog
     * in both cases, so a refused user gets whatever dialog was shown last, if any.
     */
    private static AlertDialog adminDialog(MainActivity a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.menu_admin);
        idleUntil(() -> dialog() != null && dialog().findViewById(R.id.descrizione) != null
                || "Non sei un amministratore".equals(ShadowToast.getTextOfLatestToast()));
        return dialog();
    }

    /** Searches from the menu; returns what the results dialog lists. */
    private static String search(MainActivity a, int fromDay, int toDay, int country, int province) throws Exception {
        shadowOf(a).clickMenuItem(R.id.menu_search);
        idle();
        AlertDialog d = dialog();
        ((DatePicker) d.findViewById(R.id.datainizio)).updateDate(2026, 4, fromDay);
        ((DatePicker) d.findViewById(R.id.datafine)).updateDate(2026, 4, toDay);
        pick(d, R.id.nazione, country);
        pick(d, R.id.provincia, province);
        pressYes();
        // The results dialog replaces the search dialog as the latest one, which is what this
        // waits for.
        idleUntil(() -> dialog() != d);
        return screen(dialog().findViewById(R.id.linearlayout));
    }

    @Test
    public void adminPostsAnAnnouncementThatASearchLists() throws Exception {
        // Opening on the contacts tab; "mario" passes the admin check, while "luca" is refused in
        // userWhoIsNoAdminIsRefused.
        MainActivity a = main("mario", R.id.navigation_contacts);
        AlertDialog d = adminDialog(a);
        ((EditText) d.findViewById(R.id.descrizione)).setText("Prayer evening");
        pick(d, R.id.nazione, 1);
        pick(d, R.id.provincia, 3);
        ((DatePicker) d.findViewById(R.id.datainizio)).updateDate(2026, 4, 10);
        ((TimePicker) d.findViewById(R.id.ora)).setCurrentHour(18);
        ((TimePicker) d.findViewById(R.id.ora)).setCurrentMinute(30);
        pressYes();
        idleUntil(() -> "Successo".equals(ShadowToast.getTextOfLatestToast()));

        String found = search(a, 1, 31, 1, 3);
        assertTrue(found, found.contains("Event in Roma"));
        assertTrue(found, found.contains("mario scheduled an event in Roma on 10-05-2026 at 18:30.\nPrayer evening"));
        // Starting the range on day 11 excludes the event on day 10, and province index 0 instead
        // of 3 excludes its place.
        assertTrue(search(a, 11, 31, 1, 3).contains(a.getString(R.string.notannunciyet)));
        assertTrue(search(a, 1, 31, 1, 0).contains(a.getString(R.string.notannunciyet)));
    }

    @Test
    public void searchWithTheServerDownToastsTheError() throws Exception {
        MainActivity a = main("mario", R.id.navigation_contacts);
        idleUntil(() -> ((TableLayout) a.findViewById(R.id.tablelayout)).getChildCount() > 0);
        // The server stops only after the contacts list has loaded, so the failure hits the search
        // request itself.
        server.stop();
        shadowOf(a).clickMenuItem(R.id.menu_search);
        idle();
        AlertDialog d = dialog();
        pressYes();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // No results dialog opens on failure, so the search dialog remains the latest.
        assertSame(d, dialog());
    }

    @Test
    public void userWhoIsNoAdminIsRefused() throws Exception {
        MainActivity a = main("luca", R.id.navigation_contacts);
        adminDialog(a);
        assertEquals("Non sei un amministratore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyDescriptionOnlyToasts() throws Exception {
        MainActivity a = main("mario", R.id.navigation_contacts);
        adminDialog(a);
        pressYes();
        // The sleep gives the background request time to return before idling delivers its toast.
        Thread.sleep(200);
        idle();
        assertEquals(a.getString(R.string.nontuttivalori), ShadowToast.getTextOfLatestToast());
        // Queries a wide date range directly to show the rejected announcement was not stored.
        assertEquals("[]", post("annunci.php", "data", "2000-01-01", "data1", "2100-01-01", "posto", "Switzerland", "posto1", ""));
    }
}
