/*
 * Supplies a RecyclerView with one row per access key, showing the place name, a joined address
 * and a limit text chosen by authorizedType. A click on a row hands the key bound to it to the
 * fragment listener. setData and clear only change the backing list.
 */
package com.dorvizo.adapter;

import android.common.DateTimeUtility;
import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.eltevia.ONCPAccessKeyVO;

import com.dorvizo.R;
import com.dorvizo.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的钥匙列表Adapter
 */
public class PermissionRecyclerViewAdapter
        extends RecyclerView.Adapter<PermissionRecyclerViewAdapter.ViewHolder> {

    private final List<ONCPAccessKeyVO> mValues = new ArrayList<>();
    private final PermissionFragment.OnListFragmentInteractionListener mListener;
    private LayoutInflater mInflater;

    public PermissionRecyclerViewAdapter(Context context, PermissionFragment.OnListFragmentInteractionListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * Neither setData nor clear notifies the RecyclerView; the caller has to call a notify method
     * afterwards for the change to show.
     */
    public void setData(List<ONCPAccessKeyVO> list) {
        mValues.clear();
        if (ObjectUtils.isNotEmpty(list)) {
            mValues.addAll(list);
        }
    }

    public void clear() {
        mValues.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.fragment_permission_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ONCPAccessKeyVO key = mValues.get(position);
        holder.mItem = key;
        holder.mNameView.setText(key.getGeoName());
        // The three parts are joined with no separator; for example, 东苑 + 2栋 + 101 shows as
        // 东苑2栋101.
        holder.mAddressView.setText(key.getProjectName() + key.getBuildingName() + key.getRoomName());

        // The limit text stays empty for any type other than 1, 2 or 3, and for a dated key whose
        // endDate is empty.
        String limit = "";
        int type = key.getAuthorizedType();
        if (type == 1) {
            limit = "永久";
        } else if (type == 2) {
            String endDate = key.getEndDate();
            if (!TextUtils.isEmpty(endDate)) {
                Date date = DateTimeUtility.covertStringToDate(endDate);
                limit = DateTimeUtility.getYearMonthString(date);
            }
        } else if (type == 3) {
            // For example, useNum 5 shows as 5次.
            limit = key.getUseNum() + "次";
        }
        holder.mLimitView.setText(limit);

        // A new click listener is set on every bind. It reads holder.mItem when the click happens,
        // so a recycled row reports the key it was bound to most recently.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener given, clicks do nothing.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's three text views and the key currently bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mNameView;
        public TextView mAddressView;
        public TextView mLimitView;
        public ONCPAccessKeyVO mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mNameView = (TextView) view.findViewById(R.id.permission_item_name_view);
            mAddressView = (TextView) view.findViewById(R.id.permission_item_address_view);
            mLimitView = (TextView) view.findViewById(R.id.permission_item_limit_view);
        }

        @Override
        public String toString() {
            // Adds the shown name to the default text, for debug output.
            return super.toString() + " '" + mNameView.getText() + "'";
        }
    }
}
