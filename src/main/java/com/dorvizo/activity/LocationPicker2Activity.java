/*
 * Second step of the address picker. It receives communityId and communityName extras and loads
 * the community's buildings into the left list. The rooms of the selected building go into a
 * pinned-section right list. When the buildings arrive, the first one is selected and its rooms
 * are fetched automatically; tapping another building fetches that building's rooms. Tapping a
 * room row that is not a section header returns the building id and name and the room id and name
 * with RESULT_OK. mONCPBuildingPO is the current building: taps and the first load write it, and
 * the room callback and the result read it.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.xutlis.ObjectUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvizo.R;
import com.dorvizo.adapter.Branch2ListAdapter;
import com.dorvizo.adapter.Trunk2ListAdapter;
import com.dorvizo.datamodel.ONCPBuildingPO;
import com.dorvizo.datamodel.ONCPRoomPO;
import com.dorvizo.invokeitem.GetBuildingsByCommunity;
import com.dorvizo.invokeitem.GetRoomsByBuilding;
import com.dorvizo.widget.PinnedSectionListView;

import java.util.List;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;

public class LocationPicker2Activity extends BaseActivity {
	private ListView mTrunkListView;
	private PinnedSectionListView mBranchListView;
	private Trunk2ListAdapter trunkListAdapter;
	private Branch2ListAdapter branch2ListAdapter;
	private ONCPBuildingPO mONCPBuildingPO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_location_picker_2_activity);
		mTrunkListView = (ListView) findViewById(R.id.trunk_2_list_view);
		mBranchListView = (PinnedSectionListView) findViewById(R.id.branch_2_list_view);
		trunkListAdapter = new Trunk2ListAdapter(this);
		mTrunkListView.setAdapter(trunkListAdapter);
		branch2ListAdapter = new Branch2ListAdapter(this);
		mBranchListView.setAdapter(branch2ListAdapter);

		mTrunkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mONCPBuildingPO = (ONCPBuildingPO) parent.getAdapter().getItem(
						position);
				// The current building is set before the request is sent, so the success callback
				// can compare its own building id against the latest tap.
				requestGetRoomsByBuilding(mONCPBuildingPO.getBuildingId());
			}
		});

		mBranchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ONCPRoomPO oncpRoomPO = (ONCPRoomPO) parent.getAdapter()
						.getItem(position);
				// Section headers come through the same adapter as rooms and are marked by extend1
				// equal to "section"; taps on them do nothing.
				if (ObjectUtils.isNotEmpty(oncpRoomPO.getExtend1())
						&& oncpRoomPO.getExtend1().equals("section")) {
					// section header rows are not selectable
				} else {
					Intent intent_result = new Intent();
					// The building comes from mONCPBuildingPO, the one whose rooms the success
					// callback last allowed into the list.
					intent_result.putExtra("buildingId", mONCPBuildingPO.getBuildingId());
					intent_result.putExtra("buildingName", mONCPBuildingPO.getBuildingName());
					intent_result.putExtra("roomId", oncpRoomPO.getRoomId());
					intent_result.putExtra("roomName", oncpRoomPO.getRoomName());
					setResult(Activity.RESULT_OK, intent_result);
					finish();
				}

			}
		});
		Intent intent = getIntent();
		String communityId = intent.getStringExtra("communityId");
		String communityName = intent.getStringExtra("communityName");
		// The title is the community name passed in by the first picker, not a fixed string
		// resource.
		setMyTitle(communityName);
		requestGetBuildingsByCommunity(communityId);
	}

	/**
	 * buildingId is final so the asynchronous callback can compare it against the building
	 * selected when the reply arrives.
	 */
	private void requestGetRoomsByBuilding(final String buildingId) {
		GetRoomsByBuilding getRoomsByBuilding = new GetRoomsByBuilding(
				buildingId);
		CollaborationHeart.getGlobalEngine().invokeAsync(getRoomsByBuilding,
				HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback<GetRoomsByBuilding>() {
					@Override
					public void handleSuccess(
							GetRoomsByBuilding invokeItem,
							boolean isSyncTask) {
						// Rooms of a building tapped before the current one are dropped.
						if (!TextUtils.equals(buildingId, mONCPBuildingPO.getBuildingId())) {
							return;
						}
						List<ONCPRoomPO> result = invokeItem
								.getResultObject();
						branch2ListAdapter.setData(result);
					}

					@Override
					public void handleFailure(
							GetRoomsByBuilding invokeItem,
							boolean isSyncTask) {
						// A failed room request clears the room list and shows a network toast.
						branch2ListAdapter.reset();
						Toaster.toast(R.string.network_disable);
					}
				});
	}

	private void requestGetBuildingsByCommunity(String communityId) {
		GetBuildingsByCommunity getBuildingsByCommunity = new GetBuildingsByCommunity(
				communityId);
		CollaborationHeart.getGlobalEngine().invokeAsync(
				getBuildingsByCommunity,
				HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback<GetBuildingsByCommunity>() {
					@Override
					public void handleSuccess(
							GetBuildingsByCommunity invokeItem,
							boolean isSyncTask) {
						List<ONCPBuildingPO> result = invokeItem
								.getResultObject();
						trunkListAdapter.setData(result);
						// When the result has entries, the first building is selected
						// automatically, its row is checked, and its rooms are requested.
						// Otherwise the room list is left as it is.
						if (ObjectUtils.isNotEmpty(result)) {
							mONCPBuildingPO = result.get(0);
							mTrunkListView.setItemChecked(0, true);
							requestGetRoomsByBuilding(mONCPBuildingPO.getBuildingId());
						}
					}

					@Override
					public void handleFailure(
							GetBuildingsByCommunity invokeItem,
							boolean isSyncTask) {
						trunkListAdapter.reset();
						Toaster.toast(R.string.network_disable);
					}
				});
	}

}
