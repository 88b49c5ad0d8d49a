package d30.creation.cdestinylots;

import android.view.View;

/**
 * Shows the announcement that parseServerMessage put together in ChineseDestinyLots's hint.
 */
public class ShowHintMessage implements Runnable {
    private final ChineseDestinyLots activity;

    public ShowHintMessage(ChineseDestinyLots activity) {
        this.activity = activity;
    }

    public void run() {
        activity.hintText.setText(activity.newFuncDesc);
        activity.hintLayout.setVisibility(View.VISIBLE);
    }
}
