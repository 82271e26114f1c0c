package app.config;

public class AppConfig {
    public static final String[] supportedModels = {
      "G0051"
    };
    public static boolean debugEnabled;
    // 0 = getui, 1 = fcm, 10 = both
    public static int pushMode;

    static {
        // Defaults to FCM. PushService compares this against 0, 1 and 10.
        pushMode = 1;
    }


}
