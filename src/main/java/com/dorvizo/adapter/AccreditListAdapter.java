/*
 * Backs a list of access grants, one row per grant. setData copies the grants into the adapter's
 * own list. getView fills each recycled row with the joined project, building and room names, a
 * label chosen by the grant's authorization type, and the receiver's mobile number. The receiver's
 * alias and avatar then arrive asynchronously from DirectoryRepository. The row's name view
 * carries the receiver's user code as its tag, so a late answer is applied only if the row still
 * shows that receiver.
 */
package com.dorvizo.adapter;

import android.common.DateTimeUtility;
import android.common.image.GImageLoader;
import android.common.image.ImageSize;
import android.common.xutlis.ObjectUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.login.UserInfo;
import com.dorvizo.login.directory.DirectoryRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mm.core.widget.CircleImageView;

/**
 * 授权列表
 */
public class AccreditListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Holds the adapter's own copy of the grants, so changes the caller makes to its list later
     * show only after another setData call.
     */
    private List<ONCPAccessKeyVO> mData = new ArrayList<ONCPAccessKeyVO>();
    private Context mContext;

    public AccreditListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * A null or empty list leaves the adapter empty, and the list is redrawn in every case.
     */
    public void setData(List<ONCPAccessKeyVO> list) {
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
            // The holder stored in the view's tag lets recycled rows skip these four findViewById
            // lookups.
            convertView = mInflater.inflate(R.layout.layout_accredit_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.accredit_list_avatar_view);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.accredit_list_name_view);
            viewHolder.phoneView = (TextView) convertView.findViewById(R.id.accredit_list_phone_view);
            viewHolder.extraView = (TextView) convertView.findViewById(R.id.accredit_list_extra_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ONCPAccessKeyVO vo = mData.get(position);

        String project = vo.getProjectName();
        String building = vo.getBuildingName();
        String room = vo.getRoomName();
        // The three names are joined with no separator, e.g. project "A", building "1" and room
        // "101" give "A1101".
        viewHolder.phoneView.setText(project + building + room);
        viewHolder.avatarView.setImageResource(R.drawable.avatar_man);
        showUserInfo(vo, viewHolder);
        int type = vo.getAuthorizedType();
        // The label is cleared first because a recycled row may still show the previous grant's
        // label. An authorization type other than 1, 2 or 3, or type 2 with an empty end date,
        // leaves it blank.
        viewHolder.extraView.setText("");
        if (type == 1) {
            viewHolder.extraView.setText("永久");
        } else if (type == 2) {
            // Type 2 shows the end date, parsed by DateTimeUtility and reduced to year and month.
            String endDate = vo.getEndDate();
            if (!TextUtils.isEmpty(endDate)) {
                Date date = DateTimeUtility.covertStringToDate(endDate);
                String dateStr = DateTimeUtility.getYearMonthString(date);
                viewHolder.extraView.setText(dateStr);
            }
        } else if (type == 3) {
            // Type 3 shows the use count followed by a fixed suffix.
            viewHolder.extraView.setText(vo.getUseNum() + "次");
        }
        return convertView;
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(ONCPAccessKeyVO key, final ViewHolder viewHolder) {
        // The user code is stored as the name view's tag before the lookup starts, so the callback
        // can tell whether this row has since been rebound to another grant.
        String userCode = key.getReceiverUserCode();
        viewHolder.nameView.setTag(userCode);
        viewHolder.avatarView.setImageResource(R.drawable.avatar_man);
        // The mobile number is shown until the directory answers. It stays if the user code is
        // empty, the lookup fails or the answer no longer matches the row.
        viewHolder.nameView.setText(key.getReceiverUserMobile());

        if (!TextUtils.isEmpty(userCode)) {
            DirectoryRepository.getInstance().getUser(userCode, new DirectoryRepository.OnUserData() {
                @Override
                public void onSuccess(UserInfo user, boolean fromNetwork) {
                    String viewTag = (String) viewHolder.nameView.getTag();
                    // The tag comparison drops the answer when the recycled row now belongs to a
                    // different receiver. Without it, a slow lookup would write one user's alias
                    // and avatar into another user's row.
                    if (user != null && user.getUserCode().equals(viewTag)) {
                        viewHolder.nameView.setText("" + user.getUserAlias());
                        ImageSize size = new ImageSize(50, 50);
                        // Loads the receiver's image as a 50x50 circle, with the default avatar as
                        // placeholder and fallback.
                        GImageLoader.getInstance().displayCircleImage(mContext, user.getImageId(),
                                R.drawable.avatar_man, size, viewHolder.avatarView);
                    }
                }

                @Override
                public void onFailure() {
                    // Each failed lookup shows its own toast, so several rows failing at once
                    // raise several toasts.
                    Toaster.toast(R.string.network_disable);
                }
            });
        }
    }

    private class ViewHolder {
        CircleImageView avatarView;
        TextView nameView, phoneView, extraView;
    }

}
