package d30.creation.cdestinylots;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Reads the answer to the me/likes request: when the page the app names (FBAppID) is among the
 * likes, the third prince is unlocked and the check is not made again. A request that fails
 * changes nothing, so the check is made again on the next start.
 */
public class FacebookLikeListener implements AsyncFacebookRunner.RequestListener {
    private final ChineseDestinyLots activity;

    public FacebookLikeListener(ChineseDestinyLots activity) {
        this.activity = activity;
    }

    public void onComplete(String response, Object state) {
        if (response.contains(activity.getString(R.string.FBAppID))) {
            activity.prefs.edit().putBoolean("Key_isThirdPrince", true)
                    .putBoolean("Key_isNeedtoCheckFBPageJoin", false).commit();
        }
    }

    public void onIOException(IOException e, Object state) {
    }

    public void onFileNotFoundException(FileNotFoundException e, Object state) {
    }

    public void onMalformedURLException(MalformedURLException e, Object state) {
    }

    public void onFacebookError(FacebookError e, Object state) {
    }
}
