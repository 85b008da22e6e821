package android.common.xutlis;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 
 * long click cheat sheet.
 *
 */
public class CheatSheetUtils {

	/**
	 * estimated toast height (48 dp)
	 */
	private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

	/**
	 * Setup for the specific view.
	 * 
	 * @param view
	 *            view bind.
	 */
	public static void setup(View view) {
		// Uses the view's content description at the moment of the long click, so later
		// description changes are picked up.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return show(view, view.getContentDescription());
			}
		});
	}

	/**
	 * Setup for the specific view.
	 * 
	 * @param view
	 *            view bind.
	 * @param textResId
	 *            An resource ID corresponding to the desired toast text
	 */
	public static void setup(View view, int textResId) {
		final int resId = textResId;

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The string is resolved at click time from the view's context, not at setup.
				return show(view, view.getContext().getString(resId));
			}
		});
	}

	/**
	 * Setup for the specific view.
	 * 
	 * @param view
	 *            view bind.
	 * @param text
	 *            the desired toast text.
	 */
	public static void setup(View view, CharSequence text) {
		final CharSequence ontent = text;

		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return show(view, ontent);
			}
		});
	}

	/**
	 * Remove from the specific view.
	 * 
	 * @param view
	 *            view bind.
	 */
	public static void remove(View view) {
		view.setOnLongClickListener(null);
	}

	/**
	 * Returns false for a null or empty text so the long click is not consumed and other
	 * long-click handling still runs.
	 */
	private static boolean show(View view, CharSequence contentDescription) {
		if (TextUtils.isEmpty(contentDescription)) {
			return false;
		}

		int[] screenPos = new int[2];
		Rect displayFrame = new Rect();
		view.getLocationOnScreen(screenPos);
		view.getWindowVisibleDisplayFrame(displayFrame);

		final Context context = view.getContext();
		final int width = view.getWidth();
		final int height = view.getHeight();
		// The x offset is measured from the screen centre because of CENTER_HORIZONTAL; e.g. a 100
		// px view at x=50 on a 1080 px screen gives 100 - 540 = -440.
		final int centerX = screenPos[0] + width / 2;
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources()
				.getDisplayMetrics().density);
		Toast cheatSheet = Toast.makeText(context, contentDescription, Toast.LENGTH_SHORT);
		// If the view's top is closer to the screen top than one estimated toast height (48 dp,
		// e.g. 144 px at density 3.0), there is no room above, so the toast goes below the view.
		boolean showBelow = screenPos[1] < estimatedToastHeight;

		if (showBelow) {
			// Show below
			// Offsets are after decorations (e.g. status bar) are factored in
			cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, centerX - screenWidth / 2, screenPos[1]
					- displayFrame.top + height);
		} else {
			// Show above
			// Offsets are after decorations (e.g. status bar) are factored in
			cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, centerX - screenWidth / 2, screenPos[1]
					- displayFrame.top - estimatedToastHeight);
		}

		cheatSheet.show();
		return true;
	}
}
