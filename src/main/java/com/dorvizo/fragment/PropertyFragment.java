/*
 * Shows a community notice screen: a RecyclerView of notices whose header holds an auto-scrolling
 * banner. Once the view exists, requestCommunityNotify fills the list and requestAds fills the
 * banner and title. Both requests use CACHE_AND_SERVER and show a toast only for failures that are
 * not cache reads. Banner images and click URLs come from comma-separated strings and are matched
 * by position. When no banner image is given, one project image is shown and every click opens the
 * project URI. The banner turns only between onResume and onPause.
 */
package com.dorvizo.fragment;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.utils.AppUtils;
import android.common.xutlis.CommonUtils;
import android.common.xutlis.ObjectUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dorvizo.R;
import com.dorvizo.activity.PropertyNotificationActivity;
import com.dorvizo.activity.WebViewActivity;
import com.dorvizo.adapter.NotificationRecyclerViewAdapter;
import com.dorvizo.datamodel.CommunityNotify;
import com.dorvizo.datamodel.NotifyBanner;
import com.dorvizo.invokeitem.GetLockTopPageBanner;
import com.dorvizo.invokeitem.SelectCommunityTop5;
import com.dorvizo.utils.NetworkImageHolderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mm.core.BaseFragment;
import mm.core.config.CollaborationHeart;
import mm.core.config.NPDirectoryConfiguration;

public class PropertyFragment extends BaseFragment implements OnItemClickListener {
    /**
     * Holds the single shared instance, created on the first getInstance call.
     */
    private static PropertyFragment mInstance;
    private ConvenientBanner<String> mBanner;
    private NotificationRecyclerViewAdapter adapter;
    /**
     * Click targets for the banner, matched by index with mBannerImage. Filled by separateUri.
     */
    private List<String> mBannerUrl = new ArrayList<>();
    /**
     * Image ids given to the banner as its pages. Holds either the split banner ids or the single
     * project image id.
     */
    private List<String> mBannerImage = new ArrayList<>();
    /**
     * When the adapter reports a tap on a notice, opens the notice's URI in WebViewActivity.
     */
    private OnListFragmentInteractionListener mListener = new OnListFragmentInteractionListener() {
        @Override
        public void onListFragmentInteraction(CommunityNotify item) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url",item.getUri());
            startActivity(intent);
        }
    };
    private View emptyView;
    private String mProjectUri="";
    private String mProjectImageId="";
    /**
     * True when the banner shows only the project image. onItemClick then ignores the position and
     * uses mProjectUri.
     */
    private boolean isDefaultImg = false;
    private Activity mActivity;
    private Context mContext;

    public static PropertyFragment getInstance() {
        if (mInstance == null) {
            mInstance = new PropertyFragment();
        }
        return mInstance;
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CommunityNotify item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateFragmentView(R.layout.fragment_notification_list);

        // Set the adapter
        Context context = view.getContext();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Inflated without a parent and given to the adapter as its header row; the banner lives
        // inside it.
        View header = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_property_list_header, null);
        mBanner = (ConvenientBanner<String>) header.findViewById(R.id.convenientBanner);
        mBanner.setOnItemClickListener(this);
        adapter = new NotificationRecyclerViewAdapter(mListener);
        adapter.setHeaderView(header);
        recyclerView.setAdapter(adapter);

        // requestCommunityNotify casts this view to TextView to set its message.
        emptyView = view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests start only after the views exist, because their callbacks write to
        // emptyView, adapter and mBanner.
        requestCommunityNotify();
        requestAds();
    }

    private void requestCommunityNotify() {
        SelectCommunityTop5 item = new SelectCommunityTop5();
        CollaborationHeart.getCommunityEngine().invokeRxAsync(item, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback<SelectCommunityTop5>() {
            @Override
            public void handleSuccess(SelectCommunityTop5 item, boolean isCache) {
                List<CommunityNotify> notifies = item.getResultObject();
                // An empty or missing result shows the empty view, with different text for
                // authenticated and unauthenticated users. The adapter still receives the result,
                // so old rows are replaced.
                if(ObjectUtils.isEmpty(notifies)) {
                    boolean isAuthed =  NPDirectoryConfiguration.isAuthed(mContext);
                    TextView tv = (TextView) emptyView;
                    if(isAuthed){
                        tv.setText("暂无通知");
                    }else{
                        tv.setText(R.string.empty_content_4);
                    }
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                adapter.setData(notifies);
            }

            @Override
            public void handleFailure(SelectCommunityTop5 item, boolean isCache) {
                // A failed cache read is silent; only a failed server call shows the network
                // toast.
                if(!isCache)
                    Toaster.toast(R.string.network_disable);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar();
    }

    /**
     * Hides navigation and puts a text menu item on the title bar. The item opens
     * PropertyNotificationActivity and is guarded against fast double taps.
     */
    private void initActionBar() {
        setNavigationViewVisible(false);
        setMenuText("通知");
        setMenuTextCallBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isFastDoubleClick())
                    return;
                startPropertyNotificationActivity();
            }
        });
    }

    private void startPropertyNotificationActivity() {
        Intent intent = new Intent(mContext,PropertyNotificationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // Stored for the network callbacks, which use mContext instead of calling getContext.
        mContext = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mBanner != null) {
            // Turns the banner every 5000 ms while the fragment is resumed; onPause stops it.
            mBanner.startTurning(5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mBanner!=null){
            mBanner.stopTurning();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(int position) {
        // In default mode every position opens mProjectUri. Otherwise the position indexes
        // mBannerUrl. With URIs "a,b" and three images, a tap on the third image (position 2) does
        // nothing, because the list size 2 is <= 2. An empty entry, such as position 1 of "a,,b",
        // is also ignored.
        String url;
        if(isDefaultImg){
            url = mProjectUri;
        }else{
            if(mBannerUrl.size()<0 || mBannerUrl.size() <= position){
                return;
            }
            url = mBannerUrl.get(position);
            if(AppUtils.isEmptyString(url))
                return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void requestAds() {
        GetLockTopPageBanner getLockTopPageBanner = new GetLockTopPageBanner();
        CollaborationHeart.getGlobalEngine().invokeAsync(getLockTopPageBanner, HttpInvokeType.CACHE_AND_SERVER, new HttpEngineCallback<GetLockTopPageBanner>() {
            @Override
            public void handleSuccess(GetLockTopPageBanner item, boolean isCache) {
                // Uses only the first banner record. Its project name becomes the title; when the
                // name is empty, the fixed default title is used.
                List<NotifyBanner> notifyBanners = item.getResultObject();
                if (ObjectUtils.isNotEmpty(notifyBanners)) {
                    NotifyBanner notifyBanner = notifyBanners.get(0);
                    String title = notifyBanner.getProjectName();
                    if(!TextUtils.isEmpty(title)){
                        setTitle(title);
                    }else
                        setTitle("智慧小区");
                    separateUri(notifyBanner.getBannerUri());
                    mProjectUri = notifyBanner.getProjectUri();
                    mProjectImageId = notifyBanner.getProjectImageId();
                    String bannerImageId = notifyBanner.getBannerImageId();

                    // Without banner image ids, the project image becomes the only page and clicks
                    // use the project URI. Otherwise the comma-separated ids become the pages.
                    if(AppUtils.isEmptyString(bannerImageId)){
                        mBannerImage.clear();
                        mBannerImage.add(0,mProjectImageId);
                        isDefaultImg = true;
                    }else {
                        separateImageId(bannerImageId);
                        isDefaultImg = false;
                    }
                    // The banner is given the same mBannerImage list that separateImageId clears
                    // and refills.
                    mBanner.setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, mBannerImage)
                            //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                            .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            //设置指示器的方向
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
                    // Turning is restarted here because the pages were replaced after onResume may
                    // already have started it; while paused it waits for onResume.
                    if (isResumed()) {
                        mBanner.startTurning(5000);
                    }
                }else {
                    setTitle("智慧小区");
                }
            }

            @Override
            public void handleFailure(GetLockTopPageBanner item, boolean isCache) {
                if(!isCache)
                    Toaster.toast(R.string.network_disable);
                // The default title is set on every failure, cache reads included, although the
                // toast appears only for server failures.
                setTitle("智慧小区");
            }
        });
    }

    /**
     * Splits on commas and keeps the order. Java's split drops trailing empty strings, so "a,b,"
     * gives two entries while "a,,b" keeps an empty middle entry. An empty or missing source
     * leaves the list empty.
     */
    private void separateUri(String source) {
        mBannerUrl.clear();
        if(!AppUtils.isEmptyString(source)){
            String[] ss=source.split(",");
            mBannerUrl.addAll(Arrays.asList(ss));
        }
    }

    /**
     * Splits image ids the same way as separateUri; with an empty source the banner gets no pages.
     */
    private void separateImageId(String source){
        mBannerImage.clear();
        if(!AppUtils.isEmptyString(source)){
            String[] ss=source.split(",");
            mBannerImage.addAll(Arrays.asList(ss));
        }
    }
}
