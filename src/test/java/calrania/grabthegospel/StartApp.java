package calrania.grabthegospel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the stand-in server (port -Dport, 0 for a free one), then the launcher activity under
 * Robolectric, and prints what the screen shows. With -Dlogin=user:password it logs in and prints the
 * main screen it reaches. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(Integer.getInteger("port", 0), Paths.get("stubs/server/accounts.txt"), Paths.get("stubs/media"));
        MainApplication.SERVER = "http://127.0.0.1:" + server.getPort();
        MainApplication.PING = "ping -c 1 127.0.0.1";
        System.out.println("server: " + MainApplication.SERVER);
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        System.out.println("== " + login.getClass().getSimpleName() + "\n" + AppTestBase.screen(login.getWindow().getDecorView()));
        String account = System.getProperty("login", "");
        if (account.contains(":")) {
            ((EditText) login.findViewById(R.id.username)).setText(account.split(":", 2)[0]);
            ((EditText) login.findViewById(R.id.password)).setText(account.split(":", 2)[1]);
            login.findViewById(R.id.login).performClick();
            final Intent[] next = new Intent[1];
            AppTestBase.idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                    || org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
            if (next[0] == null) {
                System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            } else {
                MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
                AppTestBase.idleUntil(() -> !AppTestBase.text(main, R.id.Convertiti3).equals(main.getString(R.string.loading)));
                Thread.sleep(500);
                AppTestBase.idle();
                System.out.println("== " + main.getClass().getSimpleName() + " (username " + main.getIntent().getStringExtra("username")
                        + ")\n" + AppTestBase.screen(main.getWindow().getDecorView()));
            }
        }
        server.stop();
    }
}
