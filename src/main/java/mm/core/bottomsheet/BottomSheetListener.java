/*
 * Callback contract for a bottom sheet to report a chosen menu item, its dismissal with an int
 * position, and its being shown.
 */
package mm.core.bottomsheet;

import android.view.MenuItem;

public interface BottomSheetListener {

    void onSheetItemSelected(MenuItem item);

    void onSheetDismissed(int position);

    void onSheetShown();
}
