/*
 * Turns a gallery position, which can lie far past the list's end, into a god index by modulo. It
 * stores that index in the activity's selectedGod and writes the god's name to godNameText.
 */
package d30.creation.cdestinylots;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the god that ChineseDestinyLots's gallery has selected, and shows its name.
 */
public class GodSelectedListener implements AdapterView.OnItemSelectedListener {
    private final ChineseDestinyLots activity;

    public GodSelectedListener(ChineseDestinyLots activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedGod = position % activity.godNames.length;
        activity.godNameText.setText(activity.godNames[activity.selectedGod]);
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
