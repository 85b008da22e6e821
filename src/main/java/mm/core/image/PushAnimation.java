/*
 * Animates a view's layout height from a start value to an end value, over 500 milliseconds unless
 * a duration is given.
 */
package mm.core.image;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PushAnimation extends Animation {

    public static final int DEFAULT_DURATION = 500;

    private View _view;
    private float _fromHeight;
    private float _toHeight;

    public PushAnimation(View view, float fromHeight, float toHeight, int duration) {
        this._view = view;
        this._fromHeight = fromHeight;
        this._toHeight = toHeight;
        this.setDuration(duration);
    }

    public PushAnimation(View view, float fromHeight, float toHeight) {
        this(view, fromHeight, toHeight, DEFAULT_DURATION);
    }

    /**
     * On each frame the height is interpolated linearly; the view must already have layout params.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Calculate the current height in pixels, take a percentage of the
        // animation
        float height = _fromHeight + (_toHeight - _fromHeight) * interpolatedTime;
        ViewGroup.LayoutParams params = _view.getLayoutParams();
        // For example, from 0 to 200 at interpolated time 0.5 gives 100, and the cast truncates
        // 99.7 to 99.
        params.height = (int) height;
        // Changing the params alone does not trigger a new measure pass.
        _view.requestLayout();
    }
}
