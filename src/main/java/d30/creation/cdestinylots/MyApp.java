package d30.creation.cdestinylots;

import android.app.Application;

import com.facebook.a.a;
import com.facebook.a.f;

/**
 * The Application fields that ChineseDestinyLots keeps its Facebook session in.
 * AnalyticsApplication extends it, so the one Application object passes both casts.
 */
public class MyApp extends Application {
    public f facebook;
    public String accessToken;
    public long accessExpires;
    public a asyncRunner;
}
