package calrania.grabthegospel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {
    @Test
    public void launcherShowsItsFields() {
        loginActivity a = Robolectric.buildActivity(loginActivity.class).setup().get();
        String shown = screen(a.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("[Username]"));
        assertTrue(shown, shown.contains("[Password]"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.login).getVisibility());
    }
}
