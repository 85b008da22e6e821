/*
 * Holds a requested image size in dp and converts it to pixels on demand; the MATCH_WIDTH and
 * MATCH_HEIGHT sentinels mean full screen width or height.
 */
package android.common.image;

import android.common.DensityUtils;
import android.common.xutlis.Global;

public class ImageSize {
    public static final int MATCH_WIDTH = -100;
    public static final int MATCH_HEIGHT = -101;

    private int widthDp = 0;
    private int heightDp = 0;

    public ImageSize(int w, int h) {
        widthDp = w;
        heightDp = h;
    }

    /**
     * Computed on every call, so the screen width is read from the global context at the time of
     * the call.
     */
    public int getWidth() {
        return MATCH_WIDTH == widthDp ? DensityUtils.getScreenWidth(Global.getContext()) : DensityUtils.dp2px(widthDp);
    }

    public int getHeight() {
        return MATCH_HEIGHT == heightDp ? DensityUtils.getScreenHeight(Global.getContext()) : DensityUtils.dp2px(heightDp);
    }
}
