/*
 * Feeds an AdapterView with project names, one text row per ONCPProjectPO. setData replaces the
 * whole list and reset empties it; each calls notifyDataSetChanged so the view redraws. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag.
 */
package com.dorvizo.adapter;

import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.datamodel.ONCPProjectPO;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区列表Adapter
 */
public class BranchListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	/**
	 * The adapter keeps its own list: setData copies the caller's items in, so later changes to
	 * the caller's list show up only after another setData.
	 */
	private List<ONCPProjectPO> mData = new ArrayList<ONCPProjectPO>();

	public BranchListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setData(List<ONCPProjectPO> data) {
		mData.clear();
		// A null or empty argument leaves the list empty, so setData(null) behaves like reset.
		if (ObjectUtils.isNotEmpty(data)) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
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
		// The position doubles as the id, so ids change whenever setData reorders the items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A row is inflated only when no recycled view is supplied; reused rows take the holder
		// from their tag and skip findViewById.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.layout_branch_list_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.branch_item_name_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ONCPProjectPO data = mData.get(position);
		holder.nameView.setText(data.getProjectName());

		return convertView;
	}

	// 重置
	public void reset() {
		mData.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView nameView;
	}

}
