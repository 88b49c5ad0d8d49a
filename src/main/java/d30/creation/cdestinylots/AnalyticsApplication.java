package d30.creation.cdestinylots;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application (named in the manifest): every screen casts getApplication() to it and
 * sends its analytics through the one tracker that getDefaultTracker() makes.
 */
public class AnalyticsApplication extends MyApp {
    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link android.app.Application}.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
