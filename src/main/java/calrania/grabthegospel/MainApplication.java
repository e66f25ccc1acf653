package calrania.grabthegospel;

import android.app.Application;

public class MainApplication extends Application {
    public static String SERVER = "https://app-server.example";
    // The connectivity check that home and account run before they go to the server.
    public static String PING = "/system/bin/ping -c 1 8.8.8.8";
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
