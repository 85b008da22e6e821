/*
 * Shows City entries by name, optionally with one fixed city pinned at the top. setHardCodeCity
 * must be called before setData, because the pinned city is only inserted when setData rebuilds
 * the list. reset empties everything, the pinned city included, until the next setData.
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
import com.dorvizo.datamodel.City;

import java.util.ArrayList;
import java.util.List;

public class TrunkListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<City> mData = new ArrayList<City>();

	/**
	 * Pinned city; null means none.
	 */
	private City first;

	public TrunkListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);

	}

	public void setData(List<City> data) {
		mData.clear();
		if (first != null) {
			// Index 0 puts it ahead of the data, e.g. pinned X with data [A, B] gives [X, A, B].
			mData.add(0, first);
		}

		if (ObjectUtils.isNotEmpty(data)) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void setHardCodeCity(City city) {
		this.first = city;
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

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.layout_trunk_list_adapter, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.trunk_item_name_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		City data = mData.get(position) ;
		// Concatenating with "" turns a null name into the text "null" instead of throwing.
		holder.nameView.setText(""+ data.getCityName());

		return convertView;
	}

	// 重置
	public void reset() {
		// Also drops the pinned city until setData adds it again.
		mData.clear();
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView nameView;
	}

}
