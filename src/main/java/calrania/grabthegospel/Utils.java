package calrania.grabthegospel;

import android.app.Activity;
import android.content.Intent;

public class Utils {
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_WHITE = 1;
    private static int sTheme;
    /**
     * Set the theme, and restart the app by finishing the Activity and starting MainActivity.
     */
    public static void changeToTheme(Activity activity, int theme)
    {
        sTheme = theme;
        activity.finish();
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("username", activity.getIntent().getStringExtra("username")));
    }
    /** Set the theme of the activity, according to the configuration. */
    public static void onActivityCreateSetTheme(Activity activity)
    {
        switch (sTheme) {
            default:
                if (sTheme!=THEME_WHITE) {
                activity.setTheme(R.style.AppThemeDark);
            } else
            {
                activity.setTheme(R.style.AppThemeLight);
            }
        }
    }
}
