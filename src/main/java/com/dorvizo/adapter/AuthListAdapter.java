/*
 * Backs a list of key applications. setData copies the applications in, and getView fills each
 * recycled row with the joined project, building and room names, a label for the applicant type,
 * and a coloured label for the review status.
 */
package com.dorvizo.adapter;

import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.datamodel.ONCPKeyApplyVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请列表
 */
public class AuthListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ONCPKeyApplyVO> mData = new ArrayList<ONCPKeyApplyVO>();

    public AuthListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list leaves the adapter empty. The caller's list itself is not kept, only
     * its elements.
     */
    public void setData(List<ONCPKeyApplyVO> list) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(list)) {
            mData.addAll(list);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching lets the row's root layout parameters
            // apply inside the list. The ViewHolder built from the view caches the three text
            // views in the view's tag for reuse.
            convertView = mInflater.inflate(R.layout.layout_auth_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ONCPKeyApplyVO vo = mData.get(position);

        String project = vo.getProjectName();
        String building = vo.getBuildingName();
        String room = vo.getRoomName();
        // The names are joined with no separator, e.g. "A", "1" and "101" give "A1101".
        viewHolder.titleView.setText(project + building + room);

        // Applicant type codes 11 to 14 each map to one fixed label. Any other code sets no text
        // on the type view.
        switch (vo.getApplyUserType()) {
            case 11:
                //"业主", "家属", "租户", "其他"
                viewHolder.typeView.setText("业主");
                break;
            case 12:
                viewHolder.typeView.setText("家属");
                break;
            case 13:
                viewHolder.typeView.setText("租户");
                break;
            case 14:
                viewHolder.typeView.setText("其他");
                break;
        }


        // Statuses 0, 1 and 2 each set both label and colour: orange, green and red in turn. Any
        // other status changes neither the text nor the colour.
        switch (vo.getStatus()) {
            case 0:
                viewHolder.statusView.setText("审核中");
                viewHolder.statusView.setTextColor(Color.parseColor("#ff9500"));
                break;
            case 1:
                viewHolder.statusView.setText("已通过");
                viewHolder.statusView.setTextColor(Color.parseColor("#00cf53"));
                break;
            case 2:
                viewHolder.statusView.setText("不通过");
                viewHolder.statusView.setTextColor(Color.parseColor("#ff0000"));
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleView, typeView, statusView;

        /**
         * Looks up the three text views once per inflated row, so later binds only set text.
         */
        public ViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.textview_address);
            typeView = (TextView) v.findViewById(R.id.textview_type);
            statusView = (TextView) v.findViewById(R.id.textview_status);
        }
    }

}
