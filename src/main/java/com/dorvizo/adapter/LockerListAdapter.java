/*
 * Backs a single-choice picker of access keys. Each row shows a key's geo name, plus a check mark
 * when that name equals the geo name of lastSelected. The caller sets and reads lastSelected
 * through the accessor pair.
 */
package com.dorvizo.adapter;

import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能门禁列表
 */
public class LockerListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ONCPAccessKeyVO> mData = new ArrayList<ONCPAccessKeyVO>();
    /**
     * Stays null until set, and while it is null no row is marked. It is matched by geo name
     * rather than identity, so every row with the same name gets the mark.
     */
    private ONCPAccessKeyVO lastSelected = null;

    public LockerListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list leaves the picker empty. lastSelected is kept across calls to setData.
     */
    public void setData(List<ONCPAccessKeyVO> list) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(list)) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ONCPAccessKeyVO getLastSelected() {
        return lastSelected;
    }

    /**
     * Does not redraw anything. The check mark moves only when getView runs again, e.g. after
     * notifyDataSetChanged.
     */
    public void setLastSelected(ONCPAccessKeyVO lastSelected) {
        this.lastSelected = lastSelected;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_np_picker_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.picker_name_view);
            viewHolder.selectedView = (ImageView) convertView.findViewById(R.id.picker_selected_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ONCPAccessKeyVO item = mData.get(position);

        viewHolder.nameView.setText(item.getGeoName());
        // Both branches set the visibility, so a recycled row never keeps a mark from the key it
        // showed before.
        if (lastSelected != null && lastSelected.getGeoName().equals(item.getGeoName())) {
            viewHolder.selectedView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        ImageView selectedView;
    }

}
