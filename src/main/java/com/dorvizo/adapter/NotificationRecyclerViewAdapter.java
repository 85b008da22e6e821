/*
 * Feeds a RecyclerView of community notices, with an optional header view at position 0. When a
 * header is set, every adapter position is one more than its notice index: getItemCount adds one,
 * getItemViewType reports position 0 as TYPE_HEADER, and onBindViewHolder and getRealPosition
 * subtract one. Each notice row shows title, date, summary and icon, and a tap hands the bound
 * notice to the listener.
 */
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

public class NotificationRecyclerViewAdapter
        extends RecyclerView.Adapter<NotificationRecyclerViewAdapter.ViewHolder> {

    protected final List<CommunityNotify> mValues = new ArrayList<>();
    private final PropertyFragment.OnListFragmentInteractionListener mListener;
    private View mHeaderView;
    /**
     * These two view type values need only differ from each other, since nothing reads their
     * actual numbers.
     */
    private int TYPE_HEADER = 1;
    private int TYPE_BODY = 2;

    public NotificationRecyclerViewAdapter(PropertyFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    public void setData(List<CommunityNotify> list) {
        mValues.clear();
        if (ObjectUtils.isNotEmpty(list)) {
            mValues.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The header is announced as an insertion at 0, which shifts every notice row down by one
     * position.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // The same header view instance is wrapped each time a header holder is needed.
        if(mHeaderView != null && viewType == TYPE_HEADER){
            holder = new ViewHolder(mHeaderView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_notification_item, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int p) {

        // The header holder has no text views, so binding stops here.
        if (getItemViewType(p) == TYPE_HEADER) {
            return;
        }

        // For example, with a header and three notices the count is 4, and position 2 binds notice
        // 1.
        int position = mHeaderView == null ? p : p - 1;

        CommunityNotify data = mValues.get(position);
        holder.mItem = data;
        holder.mIdView.setText(data.getTitle());

        String dateStr = data.getPublishingDateStr();
        if (AppUtils.isNotEmptyString(dateStr)) {
            // The publishing date string is parsed and shown as year/month/day.
            Date date = DateTimeUtility.covertStringToDate(dateStr);
            holder.mTimeView.setText(DateTimeUtility.getDateTimeString(date, "yyyy/MM/dd"));
        } else {
            // A reused row would otherwise keep the date of the notice it showed before.
            holder.mTimeView.setText("");
        }

        String sum = data.getSummary();
        if (AppUtils.isNotEmptyString(sum)) {
            holder.mContentView.setText(sum);
        } else {
            // A reused row would otherwise keep the summary of the notice it showed before.
            holder.mContentView.setText("");
        }

        // The icon is reset to the default first, so a recycled row does not show the previous
        // notice's image while loading. With no image id the default stays.
        holder.mIcon.setImageResource(R.drawable.ic_notify);
        String imageId = data.getImageId();
        if (AppUtils.isNotEmptyString(imageId)) {
            ImageSize size = new ImageSize(60, 60);
            GImageLoader.getInstance().displayImage(Global.getContext(), imageId,
                    R.drawable.ic_notify, size, holder.mIcon);
        }

        // A new listener is set on every bind. It reads holder.mItem at tap time, so it reports
        // whichever notice the row holds at that moment.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    /**
     * Applies the same header offset as onBindViewHolder, using the holder's layout position. For
     * the header itself it gives -1.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position-1;
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView == null ? TYPE_BODY :
                (position == 0 ? TYPE_HEADER : TYPE_BODY);
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mValues.size() : mValues.size() + 1;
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
            // Header holders skip the lookups, so their row fields stay null.
            if (view == mHeaderView) {
                return;
            }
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
