/*
 * Base class for Robolectric tests: before each test it copies the accounts file into a temporary
 * folder, starts a StubServer on a free port and points MainApplication.SERVER and PING at it, and
 * after each test it stops it. The helpers start activities with a username extra, drive the main
 * looper while real AsyncTask threads run, press dialog buttons and dump the text a view tree
 * shows.
 */
package calrania.grabthegospel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts a fresh stand-in server for each test and points the app at this machine. */
public abstract class AppTestBase {
    /**
     * A new temporary folder per test keeps the server's files from carrying over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected StubServer server;
    protected Path media;

    @Before
    public void startServer() throws Exception {
        media = tmp.newFolder("media").toPath();
        Path accounts = media.resolve("accounts.txt");
        Files.copy(Paths.get("stubs/server/accounts.txt"), accounts);
        // Port 0 lets the system choose a free port, which getPort then reports.
        server = new StubServer(0, accounts, media);
        // SERVER is static, so it must be set before any activity starts a request.
        MainApplication.SERVER = "http://127.0.0.1:" + server.getPort();
        MainApplication.PING = "ping -c 1 127.0.0.1";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Posts to the stand-in as the app does, from this thread. */
    protected String post(String page, String... fields) {
        // Blocks the test thread until the reply arrives.
        return MainActivity.post(page, fields);
    }

    /** Idles the main looper until cond holds (AsyncTask threads are real). */
    protected static void idleUntil(Callable<Boolean> cond) throws Exception {
        // Up to ten seconds: each pass runs pending main-looper work, such as onPostExecute, then
        // sleeps briefly so background threads can progress; past the deadline the assertion fails
        // with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> screen, String username) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(screen, new Intent().putExtra("username", username)).setup().get();
    }

    protected static MainActivity main(String username, int tab) {
        // The "contacts" extra chooses which tab MainActivity opens on.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("username", username).putExtra("contacts", tab)).setup().get();
    }

    /** The next screen a started, past the intro that a first start adds. */
    protected static Intent nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Skips any IntroActivity starts so tests see the screen they triggered.
        while (next != null && next.getComponent().getClassName().equals(IntroActivity.class.getName())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static AlertDialog dialog() {
        // The latest dialog created, which may already be dismissed.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void press(int button) {
        // Idling after the click runs what the button's listener posted to the main looper.
        dialog().getButton(button).performClick();
        idle();
    }

    protected static void pressYes() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Every text a view tree shows, one per line. */
    public static String screen(View v) {
        StringBuilder b = new StringBuilder();
        dump(v, b);
        return b.toString();
    }

    private static void dump(View v, StringBuilder b) {
        // An invisible view is skipped along with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty text falls back to the hint in brackets: an empty EditText with hint Name
            // gives "EditText: [Name]"; with neither, nothing is written.
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!s.isEmpty()) b.append(v.getClass().getSimpleName()).append(": ").append(s).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b);
        }
    }
}
