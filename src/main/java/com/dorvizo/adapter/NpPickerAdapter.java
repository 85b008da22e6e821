package com.dorvizo.adapter;

import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvizo.R;

import java.util.ArrayList;

/**
 * Adapter for a list of picker strings; each row shows the prefixed text and a mark when it equals
 * lastSelected.
 */
public class NpPickerAdapter extends BaseAdapter {

	private ArrayList<String> mData = new ArrayList<String>();
	private LayoutInflater mInflater;
	private String lastSelected = "";
	private String prefix = "";

	private boolean isShowHeaderImage = false;

	public NpPickerAdapter(Context context, String prefix,
			boolean isShowHeaderImage) {
		mInflater = LayoutInflater.from(context);
		this.prefix = prefix;
		this.isShowHeaderImage = isShowHeaderImage;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list do not
	 * show; null or empty clears it.
	 */
	public void setData(ArrayList<String> data) {
		mData.clear();
		if (ObjectUtils.isNotEmpty(data))
			mData.addAll(data);

		notifyDataSetChanged();
	}

	public String getLastSelected() {
		return lastSelected;
	}

	/**
	 * Does not call notifyDataSetChanged, so the selection mark only moves when the rows are next
	 * redrawn.
	 */
	public void setLastSelected(String lastSelected) {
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

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_np_picker_list_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.picker_name_view);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.picker_selected_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String item = mData.get(position);
		String txt = item;
		// The literal "其他" is shown without the prefix; every other item gets it, e.g. prefix "A"
		// and item "1" show "A1".
		if (!"其他".equals(item)) {
			txt = prefix + item;
		}
		
		if(isShowHeaderImage){
			holder.headerImage.setVisibility(View.VISIBLE);
			
		}else{
			holder.headerImage.setVisibility(View.GONE);
		}

		holder.nameView.setText(txt);

		// lastSelected is the raw item, as the picker returns it; an empty lastSelected marks no row.
		if (ObjectUtils.isNotEmpty(lastSelected)
				&& lastSelected.equals(item)) {
			holder.selectedView.setVisibility(View.VISIBLE);
		} else {
			holder.selectedView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {

		TextView nameView;
		ImageView selectedView;
		ImageView headerImage;
	}

}
