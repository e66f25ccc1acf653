package calrania.grabthegospel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {
    private Intent login(String username, String password) throws Exception {
        loginActivity a = Robolectric.buildActivity(loginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(username);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void loginWithGoodPasswordReachesMainScreen() throws Exception {
        Intent next = login("mario", "mario123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mario", next.getStringExtra("username"));
    }

    @Test
    public void loginWithBadPasswordToastsServerAnswer() throws Exception {
        assertNull(login("mario", "wrong"));
        assertEquals("Username o password errati", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introShowsOnFirstStartOnlyAndDoneClosesIt() throws Exception {
        MainActivity first = main("mario", R.id.navigation_home);
        idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        MainActivity second = main("mario", R.id.navigation_home);
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(second).getNextStartedActivity());

        IntroActivity slides = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        View decor = slides.getWindow().getDecorView();
        assertTrue(screen(decor).contains("Welcome"));
        for (int i = 0; i < 5; i++) {
            assertTrue(!slides.isFinishing());
            findButton(decor).performClick();
            idle();
        }
        assertTrue(screen(decor).contains("Contacts"));
        assertTrue(slides.isFinishing());
    }

    private static View findButton(View v) {
        if (v instanceof android.widget.Button) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View b = findButton(((android.view.ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void homeShowsLatestSurveyMessageConvertImageAndReflection() throws Exception {
        post("insert_data.php", "username", "mario", "data", "2026-02-01", "posizione", "Forlì");
        post("insert_data.php", "username", "luca", "data", "2026-03-01", "posizione", "Roma");
        post("inmessaggio.php", "username", "mario", "data", "2026-03-02", "posizione", "Milano");
        post("aggiungiconvertiti.php", "nome", "Anna", "username", "mario", "data", "2026-03-03", "posizione", "Bergamo");
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        Files.createDirectories(media.resolve("images"));
        Files.write(media.resolve("images/" + today + ".jpg"), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="));
        Files.createDirectories(media.resolve("riflessioni"));
        Files.write(media.resolve("riflessioni/" + today + ".txt"), "Pray without ceasing.".getBytes());

        MainActivity a = main("mario", R.id.navigation_home);
        idleUntil(() -> !text(a, R.id.Convertiti3).equals(a.getString(R.string.loading))
                && ((ImageView) a.findViewById(R.id.ImageView)).getDrawable() != null
                && text(a, R.id.RiflessioneView).length() > 0);
        assertEquals("Latest survey by luca on 01-03-2026 in Roma", text(a, R.id.Sondaggio1));
        assertEquals("Latest message by mario on 02-03-2026 in Milano", text(a, R.id.Messaggio1));
        assertEquals("Anna accepted the Lord on 03-03-2026 in Bergamo", text(a, R.id.Convertiti1));
        assertEquals("Your latest survey on 01-02-2026 in Forlì", text(a, R.id.Sondaggio3));
        assertEquals("Your latest message on 02-03-2026 in Milano", text(a, R.id.Messaggio3));
        assertEquals("Your latest convert: Anna on 03-03-2026 in Bergamo", text(a, R.id.Convertiti3));
        assertEquals("Pray without ceasing.", text(a, R.id.RiflessioneView));
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals("Grab The Gospel - Home", a.getSupportActionBar().getTitle());
    }

    @Test
    public void homeShowsNoneYetWhenServerHoldsNothing() throws Exception {
        MainActivity a = main("luca", R.id.navigation_home);
        idleUntil(() -> !text(a, R.id.Convertiti3).equals(a.getString(R.string.loading))
                && "Couldn't load image".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.noconv), text(a, R.id.Convertiti1));
        assertEquals(a.getString(R.string.nosurvey), text(a, R.id.Sondaggio3));
        assertEquals(a.getString(R.string.nomex), text(a, R.id.Messaggio3));
        assertEquals(a.getString(R.string.noconvut), text(a, R.id.Convertiti3));
    }

    @Test
    public void homeDoesNotWaitForTheCheckAndTabsLeftEarlyCrashNothing() throws Exception {
        MainActivity a = main("mario", R.id.navigation_contacts);
        MainApplication.PING = "sleep 3";
        long start = System.currentTimeMillis();
        showTab(a, R.id.navigation_home);
        assertTrue(System.currentTimeMillis() - start < 3000);
        homeFragment home = (homeFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        idleUntil(() -> home.imageView != null);
        showTab(a, R.id.navigation_contacts);
        showTab(a, R.id.navigation_statistics);
        showTab(a, R.id.navigation_contacts);
        TableLayout table = (TableLayout) a.findViewById(R.id.tablelayout);
        idleUntil(() -> table.getChildCount() > 0);
        Thread.sleep(300);
        idle();
    }

    private static void showTab(MainActivity a, int tab) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(tab);
        a.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void statisticsCountUpToServerCounts() throws Exception {
        String[][] rows = {{"insert_data.php", "1", "2"}, {"inmessaggio.php", "3", "4"},
                {"insert_data1.php", "5", "6"}, {"aggiungiconvertiti.php", "7", "8"}};
        for (String[] row : rows) {
            int mine = Integer.parseInt(row[1]), all = Integer.parseInt(row[2]);
            for (int i = 0; i < all; i++) {
                String user = i < mine ? "mario" : "luca";
                post(row[0], "username", user, "intervistatore", user, "intervistato", "c" + i, "data", "2026-01-01", "posizione", "Roma");
            }
        }
        MainActivity a = main("mario", R.id.navigation_statistics);
        int[] labels = {R.id.sondaggiutente1, R.id.sondaggitotali, R.id.messaggiutente1, R.id.messaggitotali1,
                R.id.sondaggiregione1, R.id.messaggiregione1, R.id.convutenti1, R.id.convtot1};
        idleUntil(() -> {
            for (int i = 0; i < labels.length; i++) {
                if (!text(a, labels[i]).equals(String.valueOf(i + 1))) return false;
            }
            return true;
        });
    }

    @Test
    public void lightThemeIsAppliedAndUserKept() throws Exception {
        settingsActivity s = launch(settingsActivity.class, "mario");
        s.findViewById(R.id.tema).performClick();
        idle();
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertTrue(s.isFinishing());
        assertEquals("mario", next.getStringExtra("username"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TypedValue light = new TypedValue();
        a.getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertTrue(light.data != 0);
    }

    @Test
    public void accountShowsNameAndChangesEmailAndPassword() throws Exception {
        accountActivity a = launch(accountActivity.class, "mario");
        idleUntil(() -> text(a, R.id.nome).equals("Mario Rossi"));

        a.findViewById(R.id.modemail).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.oldemail).getVisibility());
        set(a, R.id.oldemail, "other@mail.example");
        set(a, R.id.newemail, "mario+gospel@mail.example");
        set(a, R.id.newemail1, "mario+gospel@mail.example");
        a.findViewById(R.id.btnmail).performClick();
        MainApplication.PING = "sleep 3";
        long start = System.currentTimeMillis();
        pressYes();
        assertTrue(System.currentTimeMillis() - start < 3000);
        idleUntil(() -> "La vecchia email non corrisponde".equals(ShadowToast.getTextOfLatestToast()));
        MainApplication.PING = "ping -c 1 127.0.0.1";
        set(a, R.id.oldemail, "mario@mail.example");
        a.findViewById(R.id.btnmail).performClick();
        pressYes();
        idleUntil(() -> "Successo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("mario", shadowOf(a).getNextStartedActivity().getStringExtra("username"));

        a.findViewById(R.id.modpassword).performClick();
        set(a, R.id.oldpassword, "wrong");
        set(a, R.id.newpassword, "s&cret+1%");
        set(a, R.id.newpassword1, "s&cret+1%");
        a.findViewById(R.id.btnpass).performClick();
        pressYes();
        idleUntil(() -> "La vecchia password non corrisponde".equals(ShadowToast.getTextOfLatestToast()));
        set(a, R.id.oldpassword, "mario123");
        a.findViewById(R.id.btnpass).performClick();
        pressYes();
        idleUntil(() -> "Successo".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Successo", post("login.php", "username", "mario", "password", "s&cret+1%"));
        assertEquals("Successo", post("canemail.php", "oldemail", "mario+gospel@mail.example", "email", "m@mail.example", "username", "mario"));

        Files.write(media.resolve("accounts.txt"), "nicolò;n;Nicolò Forlì;n@mail.example;0\n".getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new StubServer(0, media.resolve("accounts.txt"), media);
        MainApplication.SERVER = "http://127.0.0.1:" + server.getPort();
        accountActivity n = launch(accountActivity.class, "nicolò");
        idleUntil(() -> text(n, R.id.nome).length() > 0);
        assertEquals("Nicolò Forlì", text(n, R.id.nome));
    }

    @Test
    public void deletedAccountGoesBackToLogin() throws Exception {
        accountActivity a = launch(accountActivity.class, "luca");
        a.findViewById(R.id.canc).performClick();
        pressYes();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(loginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Account eliminato con successo", ShadowToast.getTextOfLatestToast());
        assertEquals("Username o password errati", post("login.php", "username", "luca", "password", "luca123"));
    }

    @Test
    public void menuOpensEveryScreenWithTheUser() {
        MainActivity a = main("mario", R.id.navigation_home);
        int[] items = {R.id.menu_settings, R.id.menu_account, R.id.menu_about, R.id.menu_contactus};
        Class<?>[] screens = {settingsActivity.class, accountActivity.class, aboutActivity.class, contactActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(a).clickMenuItem(items[i]));
            Intent next = nextStarted(a);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("mario", next.getStringExtra("username"));
        }
    }

    @Test
    public void aboutAndContactOpenTheirPages() {
        aboutActivity about = launch(aboutActivity.class, "mario");
        about.findViewById(R.id.youtube).performClick();
        Intent youtube = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertTrue(youtube.getDataString().contains("youtube.com"));

        contactActivity contact = launch(contactActivity.class, "mario");
        contact.findViewById(R.id.telegram).performClick();
        assertTrue(shadowOf(contact).getNextStartedActivity().getDataString().startsWith("https://t.me/"));
        contact.findViewById(R.id.envelope).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
    }

    private static void set(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }
}
