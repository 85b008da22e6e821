/*
 * Puts a clear icon in the right compound-drawable slot while the field has focus and text. Focus
 * changes and text edits both recompute the icon's visibility. A tap released over the icon's
 * width at the right edge empties the text, which in turn hides the icon.
 */
package mm.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import mm.core.R;

/**
 * EditText that shows a clear icon at its right end while it has focus and holds text; tapping
 * the icon empties the field.
 */
public class CleanableEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Also used for its intrinsic width when hit-testing taps.
     */
    private Drawable clearDrawable;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setCompoundDrawables draws at the drawable's own bounds, so they must be set first.
        clearDrawable = getResources().getDrawable(R.drawable.core_edit_clear);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        // Replaces only the right slot (index 2) and keeps the other three drawables.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is currently showing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area spans the icon's width inside the right padding, across the full
            // height.
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                // Emptying the text triggers afterTextChanged, which hides the icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the field hides the icon even if text remains.
        setClearIconVisible(hasFocus && length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hides the icon when text becomes empty and shows it once text appears while focused.
        setClearIconVisible(hasFocus() && s.length() > 0);
    }
}
