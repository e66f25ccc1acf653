package calrania.grabthegospel;

import android.app.Application;

public class MainApplication extends Application {
    public static String SERVER = "http://app-server.example";
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
