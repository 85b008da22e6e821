package mm.core.widget;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import mm.core.R;

/**
 * Gives a ListView a centred text that shows while its adapter is empty. The text view is placed
 * beside the list in the list's parent, with the list's layout params.
 */
public class EmptyViewHelper {

    public EmptyViewHelper(ListView listView) {
        this(listView, listView.getResources().getString(R.string.core_empty_default));
    }

    public EmptyViewHelper(ListView listView, String emptyText) {
        TextView emptyView = new TextView(listView.getContext());
        emptyView.setText(emptyText);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.parseColor("#999999"));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // The list must already sit in a parent ViewGroup.
        ViewGroup parent = (ViewGroup) listView.getParent();
        // Added right after the list, so in stacked layouts it draws above it. Sharing the list's
        // layout params gives it the same size and place.
        parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        // ListView hides itself and shows this view while its adapter is empty.
        listView.setEmptyView(emptyView);
    }
}
