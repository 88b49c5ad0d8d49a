package d30.creation.cdestinylots;

import com.facebook.a.d;

/**
 * Reads the answer to the me/likes request: when the page the app names (FBAppID) is among the
 * likes, the third prince is unlocked and the check is not made again.
 */
public class FacebookLikeListener implements d {
    private final ChineseDestinyLots activity;

    public FacebookLikeListener(ChineseDestinyLots activity) {
        this.activity = activity;
    }

    public void a(String response, Object state) {
        if (response.contains(activity.getString(R.string.FBAppID))) {
            activity.prefs.edit().putBoolean("Key_isThirdPrince", true)
                    .putBoolean("Key_isNeedtoCheckFBPageJoin", false).commit();
        }
    }
}
