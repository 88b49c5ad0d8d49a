package d30.creation.cdestinylots;

import android.app.Application;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

/**
 * The Application fields that ChineseDestinyLots keeps its Facebook session in.
 * AnalyticsApplication extends it, so the one Application object passes both casts.
 */
public class MyApp extends Application {
    public Facebook facebook;
    public String accessToken;
    public long accessExpires;
    public AsyncFacebookRunner asyncRunner;
}
