/*
 * Renders access keys as buttons labelled with each key's geo name. A button is enabled only for
 * keys that are active or whose model is "sciener". A click passes the button and its key to the
 * registered listener. setData replaces the list; getData returns the live internal list.
 */
package com.dorvizo.adapter;

import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;

import java.util.ArrayList;
import java.util.List;

public class UnlockingKetListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private onUnlockingKeyClickListener mListener;
	private List<ONCPAccessKeyVO> mData = new ArrayList<ONCPAccessKeyVO>();

	public UnlockingKetListAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ONCPAccessKeyVO> data) {
		mData.clear();
		if (ObjectUtils.isNotEmpty(data)) {
			mData.addAll(data);
		}
		notifyDataSetChanged();
	}

	public List<ONCPAccessKeyVO> getData() {
		// Returns the internal list itself; changes made through it don't notify the view.
		return mData;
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

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.layout_unlocking_key_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ONCPAccessKeyVO key = mData.get(position);
		// Both the background and the enabled state are set in each branch, since a recycled
		// button may still carry another key's state.
		if (key.isActive() || "sciener".equals(key.getModel())) {
			holder.keyBtn.setBackgroundResource(R.drawable.lock_btn_open_lock_selector);
			holder.keyBtn.setEnabled(true);
			

		} else {
			holder.keyBtn.setBackgroundResource(R.drawable.lock_btn_open_lock_pressed);
			holder.keyBtn.setEnabled(false);
			
		}

		// A new listener on each bind captures this row's key, so a recycled button reports the
		// key it now shows.
		holder.keyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, clicks are ignored.
				if (mListener != null) {
					mListener.onKeyClicked(v, key);
				}
			}
		});

		String geoName = key.getGeoName();
		holder.keyBtn.setText(geoName);

		return convertView;
	}

	class ViewHolder {
		Button keyBtn;

		public ViewHolder(View view) {
			
			keyBtn = (Button) view.findViewById(R.id.tv_open_lock_1);
		}
	}

	/**
	 * Implemented by whatever hosts the list and passed in through setOnUnlockingKeyClickListener.
	 */
	public interface onUnlockingKeyClickListener {
		void onKeyClicked(View v, ONCPAccessKeyVO key);
	}

	public void setOnUnlockingKeyClickListener(
			onUnlockingKeyClickListener listener) {
		this.mListener = listener;
	}

}
