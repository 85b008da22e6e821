/*
 * Adds paging to the inherited notification adapter: addData appends one page of CommunityNotify
 * items to the end of the inherited mValues and then redraws.
 */
package com.dorvizo.adapter;

import android.common.xutlis.ObjectUtils;

import com.dorvizo.datamodel.CommunityNotify;
import com.dorvizo.fragment.PropertyFragment;

import java.util.List;

/**
 * 社区通知列表Adapter（分页）：首页通知列表的行，不带头部；下一页接在已显示的通知之后
 */
public class CommunityNotifyRecyclerAdapter extends NotificationRecyclerViewAdapter {

    public CommunityNotifyRecyclerAdapter(PropertyFragment.OnListFragmentInteractionListener listener) {
        super(listener);
    }

    public void addData(List<CommunityNotify> list) {
        if (ObjectUtils.isNotEmpty(list)) {
            mValues.addAll(list);
        }
        // The list redraws even when the page is null or empty, and in that case nothing is added.
        notifyDataSetChanged();
    }
}
