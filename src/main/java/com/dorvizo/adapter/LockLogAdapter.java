/*
 * Shows a list of lock-opening log entries. Each row holds its 1-based position, the open time as
 * hours, minutes and seconds, and the geo name. setData replaces the entries and clearData empties
 * them, and both redraw the list.
 */
package com.dorvizo.adapter;

import android.common.DateTimeUtility;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.ble.locklogentity.QueryLockLogResult;

import java.util.ArrayList;
import java.util.List;

public class LockLogAdapter extends BaseAdapter {
    private List<QueryLockLogResult> mResultList = new ArrayList<QueryLockLogResult>();
    private Context mContext;

    public LockLogAdapter(Context context) {
        mContext = context;
    }

    /**
     * The argument must be non-null, since ArrayList.addAll throws NullPointerException on null.
     * The entries are copied into the adapter's own list.
     */
    public void setData(List<QueryLockLogResult> resultList) {
        mResultList.clear();
        mResultList.addAll(resultList);
        notifyDataSetChanged();
    }

    public void clearData() {
        mResultList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public Object getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_lock_log_list_item, null);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.tv_lock_index);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_lock_time);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_lock_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        QueryLockLogResult result = mResultList.get(position);
        // Row numbers count from 1 and follow list order, so position 0 shows "1" and position 4
        // shows "5".
        viewHolder.indexTv.setText(String.valueOf(position + 1));
        // The open date is converted from milliseconds, and only the time of day is displayed; the
        // day itself is not shown in the row.
        String timeStr = DateTimeUtility.getDateTimeString(DateTimeUtility.covertMilliSecondsToDate(result.getOpenDate()), "HH:mm:ss");
        viewHolder.timeTv.setText(timeStr);
        viewHolder.nameTv.setText(result.getGeoName());
        return convertView;
    }

    class ViewHolder {
        public TextView indexTv, timeTv, nameTv;
    }
}
