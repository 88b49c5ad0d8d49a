package d30.creation.cdestinylots;

import android.content.DialogInterface;

/**
 * The "ok" of ChineseDestinyLots's dialog 0: it only closes the dialog, which the dialog does
 * by itself.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {
    public DialogOkListener(ChineseDestinyLots activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
