package com.dorvizo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the current section drawn at its top while scrolling.
 * Header rows are the rows whose view type the adapter reports as pinned; the next header pushes
 * the pinned one up. A tap on the pinned header is not passed on to the row beneath it.
 */
public class PinnedSectionListView extends ListView {

    public static interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    /**
     * -1 means nothing is pinned; any other value is the adapter position whose view mPinnedView
     * holds.
     */
    private int mPinnedPosition = -1;
    private int mPinnedOffset;
    private boolean mDownOnPinned;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Positions may have moved, so the header is rebuilt on the next draw; mPinnedView
            // stays as the view the adapter may reuse.
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            // Unregister from the old adapter so its changes no longer reset this view.
            old.unregisterDataSetObserver(mObserver);
        }
        mPinnedPosition = -1;
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
    }

    /**
     * Valid only for a PinnedSectionListAdapter; callers check that first, or the cast throws
     * ClassCastException.
     */
    private boolean isPinned(ListAdapter adapter, int position) {
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the header is painted over them.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        // Also stops when the first position lies past the end of the adapter, e.g. after items
        // were removed.
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0
                || first >= adapter.getCount()) {
            mPinnedPosition = -1;
            return;
        }
        int section = first;
        // Walks up from the first visible row to the nearest header at or above it.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        // No header above, or the header is the first row and still fully in view.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            mPinnedPosition = -1;
            return;
        }
        // The header is fetched and measured only when the section changes; otherwise the cached
        // view is drawn as it is.
        if (section != mPinnedPosition) {
            View convert = mPinnedView;
            // The previous header goes in as the convert view so the adapter may reuse it.
            mPinnedView = adapter.getView(section, convert, this);
            ViewGroup.LayoutParams lp = mPinnedView.getLayoutParams();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // A fixed positive height in the layout params is used exactly; wrap or match content
            // is measured without a limit.
            int heightSpec = (lp != null && lp.height > 0)
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        // The next visible header pushes the pinned one up as it arrives.
        mPinnedOffset = 0;
        int height = mPinnedView.getHeight();
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            View child = getChildAt(i);
            // A row starting at or below the header's bottom cannot overlap it, so the scan stops
            // there.
            if (child.getTop() - getPaddingTop() >= height) {
                break;
            }
            if (isPinned(adapter, first + i)) {
                // Negative while overlapping: with a header 40 high and the next header 25 below
                // the padding, the offset is -15 and the pinned header moves 15 up.
                mPinnedOffset = child.getTop() - getPaddingTop() - height;
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down inside the drawn header area, counting its pushed-up offset, marks the
            // gesture as being on the header.
            mDownOnPinned = mPinnedPosition >= 0 && mPinnedView != null
                    && ev.getY() < getPaddingTop() + mPinnedOffset + mPinnedView.getHeight();
        }
        if (mDownOnPinned && action == MotionEvent.ACTION_UP) {
            // Ends the gesture without a click on the row hidden under the header.
            mDownOnPinned = false;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The list still receives a CANCEL, so it clears its pressed state and touch tracking.
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        // The down and any moves still reach the list, so a scroll that starts on the header
        // works.
        return super.dispatchTouchEvent(ev);
    }
}
