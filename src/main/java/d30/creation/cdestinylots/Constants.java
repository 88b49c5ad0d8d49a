/*
 * Keeps one shared string constant, TAG, for other classes to reference.
 */
package d30.creation.cdestinylots;

public class Constants {
    public static final String TAG = "Orin";
}
