/*
 * Backs a pinned-section list of rooms grouped by floor. setData copies the rooms, sorts them by
 * numeric floor index, then inserts a header item before each run of rooms on one floor. A header
 * is an ONCPRoomPO whose extend1 starts with TAG_SECTION. getItemViewType reports such an item as
 * type 1, which isItemViewTypePinned marks for pinning, and getView shows its floor index in the
 * section text view instead of a room name.
 */
package com.dorvizo.adapter;

import android.common.xutlis.ObjectUtils;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.R;
import com.dorvizo.datamodel.ONCPRoomPO;
import com.dorvizo.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 楼层房间列表Adapter
 */
public class Branch2ListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Marker written into extend1 of each inserted header item. Any item whose extend1 starts with
     * it is drawn and pinned as a header.
     */
    public static final String TAG_SECTION = "section";
    private LayoutInflater mInflater;
    private List<ONCPRoomPO> mData = new ArrayList<ONCPRoomPO>();


    public Branch2ListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ONCPRoomPO> data) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(data)) {
            mData.addAll(data);
            // Sorting must come before addSectionsData. That method starts a new header whenever
            // the floor index changes between neighbours, so unsorted rooms would split one floor
            // into several sections.
            Collections.sort(mData, comparator);
            addSectionsData();
        }
        notifyDataSetChanged();
    }

    /**
     * Remembers the last real room, never a header, that addSectionsData has seen. It is reset at
     * the start of each run.
     */
    private ONCPRoomPO previousRoom;

    /**
     * Inserting at i pushes the current room to i+1, where the next pass meets it again with an
     * equal floor and adds nothing. For example, rooms on floors 1, 1 and 2 become header 1, room,
     * room, header 2, room.
     */
    private void addSectionsData() {
        previousRoom = null;
        for (int i = 0; i < mData.size(); i++) {
            ONCPRoomPO room = mData.get(i);
            if (previousRoom == null || !TextUtils.equals(previousRoom.getFloorIndex(), room.getFloorIndex())) {
                ONCPRoomPO section = new ONCPRoomPO();
                section.setFloorIndex(room.getFloorIndex());
                section.setExtend1(TAG_SECTION);
                section.setFloorName(room.getFloorName());
                mData.add(i, section);
            }
            previousRoom = room;
        }
    }

    /**
     * Empties the list and redraws it. No headers remain afterwards.
     */
    public void reset() {
        mData.clear();
        notifyDataSetChanged();
    }


    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getItemViewType(int position) {
        String section = mData.get(position).getExtend1();
        // Returns 1 for headers and 0 for rooms, matching the view type count of 2 reported below.
        return (ObjectUtils.isNotEmpty(section) && section.startsWith(TAG_SECTION)) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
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
            convertView = mInflater.inflate(R.layout.layout_branch_2_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.branch_item_name_view);
            viewHolder.sectionView = (TextView) convertView.findViewById(R.id.branch_item_section_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ONCPRoomPO data = mData.get(position);

        // Every row holds both text views. One is shown and the other hidden, so a recycled view
        // of either type can serve either kind of item.
        if (getItemViewType(position) == 1) {
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.sectionView.setVisibility(View.VISIBLE);
            viewHolder.sectionView.setText(data.getFloorIndex() + "层");
        } else {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.sectionView.setVisibility(View.GONE);
            viewHolder.nameView.setText(data.getRoomName());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView nameView, sectionView;
    }

    //按楼层排序
    private Comparator<ONCPRoomPO> comparator = new Comparator<ONCPRoomPO>() {
        @Override
        public int compare(ONCPRoomPO lhs, ONCPRoomPO rhs) {
            String index1 = lhs.getFloorIndex();
            String index2 = rhs.getFloorIndex();
            // A missing floor index counts as floor 0. A non-numeric index makes Integer.parseInt
            // throw NumberFormatException during the sort.
            if (TextUtils.isEmpty(index1)) {
                index1 = "0";
            }
            if (TextUtils.isEmpty(index2)) {
                index2 = "0";
            }
            int int1 = Integer.parseInt(index1);
            int int2 = Integer.parseInt(index2);
            // Uses explicit comparisons instead of subtracting the two ints, so it returns only
            // -1, 0 or 1 and cannot overflow.
            if (int1 < int2) {
                return -1;
            } else {
                return int1 == int2 ? 0 : 1;
            }
        }
    };
}
