package com.dorvizo.adapter;

import android.common.DateTimeUtility;
import android.common.image.GImageLoader;
import android.common.image.ImageSize;
import android.common.utils.AppUtils;
import android.common.xutlis.Global;
import android.common.xutlis.ObjectUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.datamodel.CommunityNotify;
import com.dorvizo.fragment.PropertyFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 社区通知列表Adapter（分页）
 */
public class CommunityNotifyRecyclerAdapter
        extends RecyclerView.Adapter<CommunityNotifyRecyclerAdapter.ViewHolder> {

    private final List<CommunityNotify> mValues = new ArrayList<>();
    private final PropertyFragment.OnListFragmentInteractionListener mListener;

    public CommunityNotifyRecyclerAdapter(PropertyFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    public void setData(List<CommunityNotify> list) {
        mValues.clear();
        if (ObjectUtils.isNotEmpty(list)) {
            mValues.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<CommunityNotify> list) {
        if (ObjectUtils.isNotEmpty(list)) {
            mValues.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_notification_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CommunityNotify data = mValues.get(position);
        holder.mItem = data;
        holder.mIdView.setText(data.getTitle());

        String dateStr = data.getPublishingDateStr();
        if (AppUtils.isNotEmptyString(dateStr)) {
            Date date = DateTimeUtility.covertStringToDate(dateStr);
            holder.mTimeView.setText(DateTimeUtility.getDateTimeString(date, "yyyy/MM/dd"));
        } else {
            holder.mTimeView.setText("");
        }

        String sum = data.getSummary();
        holder.mContentView.setText(AppUtils.isNotEmptyString(sum) ? sum : "");

        holder.mIcon.setImageResource(R.drawable.ic_notify);
        String imageId = data.getImageId();
        if (AppUtils.isNotEmptyString(imageId)) {
            ImageSize size = new ImageSize(60, 60);
            GImageLoader.getInstance().displayImage(Global.getContext(), imageId,
                    R.drawable.ic_notify, size, holder.mIcon);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mIdView;
        public TextView mContentView;
        public TextView mTimeView;
        private ImageView mIcon;
        public CommunityNotify mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.id);
            mContentView = (TextView) view.findViewById(R.id.notify_content_view);
            mTimeView = (TextView) view.findViewById(R.id.notify_time_view);
            mIcon = (ImageView) view.findViewById(R.id.icon_view);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
