/*
 * Shows a paged list of community notifications loaded from the server, with pull-to-refresh and
 * load-more, and opens a tapped item's URI in WebViewActivity. The loading listener and the
 * request callback share mPageNo, isLoadMore and pageCount. Refresh and the first load request
 * page 1 with isLoadMore false, so the response replaces the list. Load-more requests mPageNo with
 * isLoadMore true, so the response is appended, and each success moves mPageNo on by one.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.adapter.CommunityNotifyRecyclerAdapter;
import com.dorvizo.datamodel.CommunityNotify;
import com.dorvizo.fragment.PropertyFragment;
import com.dorvizo.invokeitem.GetPropertyNotificationItem;

import java.util.List;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.widget.LoadViewUtils;
import mm.core.xrecyclerview.XRecyclerView;

/**
 * 社区通知
 */
public class PropertyNotificationActivity extends BaseActivity {
    /**
     * Next page to request; it starts at 1 and only a successful response advances it, so after
     * page 1 arrives it is 2.
     */
    private int mPageNo = 1;
    /**
     * Read when the response arrives, not when the request is sent, to choose between append plus
     * loadMoreComplete and replace plus refreshComplete.
     */
    private boolean isLoadMore = false;
    /**
     * Total pages from the last successful response; while it is still 0, any load-more finds
     * mPageNo above it and sends no request.
     */
    private int pageCount = 0;
    private XRecyclerView recyclerView;
    private CommunityNotifyRecyclerAdapter adapter;
    /**
     * The application context serves the layout manager and the empty-view inflation; mActivity is
     * kept for startActivity.
     */
    private Context mContext;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        mActivity = this;

        setContentView(R.layout.activity_property_notification);

        recyclerView = (XRecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //设置上拉和下拉样式
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        
        adapter = new CommunityNotifyRecyclerAdapter(new PropertyFragment.OnListFragmentInteractionListener() {

            @Override
            public void onListFragmentInteraction(CommunityNotify item) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("url", item.getUri());
                startActivity(intent);
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            
            @Override
            public void onRefresh() {
                mPageNo = 1;
                isLoadMore = false;
                requestCommunityNotifies(mPageNo);
            }
            
            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // No pages left: with pageCount 3, after three successful loads mPageNo is 4, so
                // no request is sent and the footer is only closed by a runnable posted with a
                // 1000 ms delay.
                if (mPageNo > pageCount) {
                    ApplicationLoader.runOnUIThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            recyclerView.loadMoreComplete();
                        }
                    }, 1000L);
                } else {
                    requestCommunityNotifies(mPageNo);
                }
                
            }
        });
        recyclerView.setAdapter(adapter);
        
        // The empty view is handed to the recycler view and also placed in the container, starting
        // hidden.
        View emptyView = View.inflate(mContext, R.layout.layout_empty_view, null);
        ((TextView) emptyView.findViewById(R.id.empty_view)).setText("暂无更多通知");
        recyclerView.setEmptyView(emptyView);
        FrameLayout layout = (FrameLayout) findViewById(R.id.empty_container);
        layout.addView(emptyView);
        emptyView.setVisibility(View.GONE);
        initActionBar();
        isLoadMore = false;
        mPageNo = 1;
        requestCommunityNotifies(mPageNo);
    }

    /**
     * Shows the loading overlay and sends a server-only request for one page; both callbacks
     * dismiss the overlay and close whichever loading indicator isLoadMore selects.
     */
    private void requestCommunityNotifies(int pageNo) {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        GetPropertyNotificationItem item = new GetPropertyNotificationItem(pageNo);
        CollaborationHeart.getCommunityEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<GetPropertyNotificationItem>() {
            
            @Override
            public void handleSuccess(GetPropertyNotificationItem item, boolean isCache) {
                LoadViewUtils.dismiss();
                List<CommunityNotify> list = item.getResultObject();
                pageCount = item.getPageCount();
                if (isLoadMore) {
                    adapter.addData(list);
                    recyclerView.loadMoreComplete();
                } else {    
                    adapter.setData(list);
                    recyclerView.refreshComplete();
                }
                // Also incremented after a refresh, so a refresh of page 1 leaves the next
                // load-more asking for page 2.
                mPageNo += 1;
            }
            
            @Override
            public void handleFailure(GetPropertyNotificationItem item, boolean isCache) {
                // mPageNo is left unchanged here, so the next load-more asks for the same page
                // again.
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
                if (isLoadMore)
                    recyclerView.loadMoreComplete();
                else
                    recyclerView.refreshComplete();
            }
        });
    }

    private void initActionBar() {
        setMyTitle(R.string.property_action_bar_title);
    }

}
