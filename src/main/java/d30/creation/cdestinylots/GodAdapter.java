/*
 * Supplies a gallery with a fresh ImageView for every position up to Integer.MAX_VALUE. Each
 * position is folded back onto the activity's god list by modulo. The picture table is chosen on
 * each call from the activity's isStyle1 flag, so a style change shows on the next views built.
 */
package d30.creation.cdestinylots;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The endless god gallery of ChineseDestinyLots: the picture set follows Key_isStyle1, and the
 * gods shown are those of its name list (with the third prince only when Key_isThirdPrince).
 */
public class GodAdapter extends BaseAdapter {
    /**
     * Both tables share one order and are indexed by position % godNames.length, so only their
     * first godNames.length entries are ever shown.
     */
    private static final int[] godImageId_1 = { R.drawable.s01_paoshandadi, R.drawable.s01_mazoo,
            R.drawable.s01_quanin, R.drawable.s01_chanhuang, R.drawable.s01_moonchan, R.drawable.s01_quankon,
            R.drawable.s01_shantein, R.drawable.s01_tudikon, R.drawable.s01_moon, R.drawable.s01_moneygod,
            R.drawable.s01_thirdprince, R.drawable.s01_addgod };
    private static final int[] godImageId_2 = { R.drawable.s02_paoshandadi, R.drawable.s02_mazoo,
            R.drawable.s02_quanin, R.drawable.s02_chanhuang, R.drawable.s02_moonchan, R.drawable.s02_quankon,
            R.drawable.s02_shantein, R.drawable.s02_tudikon, R.drawable.s02_moon, R.drawable.s02_moneygod,
            R.drawable.s02_thirdprince, R.drawable.s02_addgod };

    private final Context context;
    private final ChineseDestinyLots activity;

    public GodAdapter(Context context, ChineseDestinyLots activity) {
        this.context = context;
        this.activity = activity;
    }

    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img = new ImageView(context);
        int[] godImageId = activity.isStyle1 ? godImageId_1 : godImageId_2;
        img.setImageResource(godImageId[position % activity.godNames.length]);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is half the screen and the width keeps a 220:224 ratio: on a 1000-pixel-high
        // display that is 491 by 500.
        int imgHeight = (int) (0.5 * activity.getWindowManager().getDefaultDisplay().getHeight());
        img.setLayoutParams(new Gallery.LayoutParams(220 * imgHeight / 224, imgHeight));
        return img;
    }
}
