package mm.core.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView with pull-to-refresh and load-more. Pulling down past a threshold while the list
 * is at its top asks for a refresh; stopping a scroll with the last item shown asks for more.
 * Each request is made once until refreshComplete or loadMoreComplete is called. An empty view
 * can be given that shows while the adapter has no items.
 */
public class XRecyclerView extends RecyclerView {

    /** Downward pull, in dp, that asks for a refresh. */
    private static final int PULL_DISTANCE_DP = 80;

    private LoadingListener loadingListener;
    private boolean isRefreshing;
    private boolean isLoadingMore;
    private View emptyView;
    /**
     * -1 means no pull is being tracked. A down event inside the view is never negative.
     */
    private float pullStartY = -1;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * This list draws no progress indicator, so the style is not used.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * This list draws no progress indicator, so the style is not used.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Call after setAdapter.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
    }

    /**
     * The empty view follows the adapter's notifyDataSetChanged.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The adapter must not be null. The observer only hears notifyDataSetChanged, not
        // item-range changes.
        adapter.registerAdapterDataObserver(emptyObserver);
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Needs an adapter to be set, which is why setEmptyView must come after setAdapter.
            emptyView.setVisibility(getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only if the gesture starts with the list already at its top.
                pullStartY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // For example, density 3 gives 240 px.
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                // The top check runs again at lift-off because the list may have scrolled during
                // the gesture. A refresh never starts while a load-more is pending.
                if (pullStartY >= 0 && ev.getY() - pullStartY > pullDistance && !canScrollVertically(-1)
                        && loadingListener != null && !isRefreshing && !isLoadingMore) {
                    // The flag is set before the callback, so further pulls ask nothing until
                    // refreshComplete.
                    isRefreshing = true;
                    loadingListener.onRefresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        // The gesture still reaches RecyclerView, so scrolling works as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is only considered when scrolling settles, and never alongside a refresh.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isRefreshing || isLoadingMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses are checked. An empty list never asks for
        // more.
        if (layoutManager instanceof LinearLayoutManager && layoutManager.getItemCount() > 0
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition()
                == layoutManager.getItemCount() - 1) {
            isLoadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
