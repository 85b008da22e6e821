/*
 * First step of an address picker. The left list holds cities and the right list holds the
 * communities of the chosen city, and both are filled by asynchronous server calls through the
 * global engine. At startup the screen adds a hard-coded first city entry, requests communities
 * with an empty city id, and then fetches the city list. Tapping a community opens
 * LocationPicker2Activity for a building and room. When that returns RESULT_OK, this screen builds
 * an address string and finishes with the community, building and room ids. The tap handlers set
 * mCity and mCommunity, and the result handler reads mCommunity.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.common.AppConstants;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.utils.AppUtils;
import android.common.xutlis.toastor.Toaster;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvizo.R;
import com.dorvizo.adapter.BranchListAdapter;
import com.dorvizo.adapter.TrunkListAdapter;
import com.dorvizo.datamodel.City;
import com.dorvizo.datamodel.ONCPProjectPO;
import com.dorvizo.invokeitem.GetCityInfo;
import com.dorvizo.invokeitem.GetCommunities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.core.BaseActivity;
import mm.core.config.CollaborationHeart;
import mm.core.widget.LoadViewUtils;

public class LocationPicker1Activity extends BaseActivity {
	private ListView mTrunkListView;
	private ListView mBranchListView;
	private City mCity;
	private ONCPProjectPO mCommunity;
	private TrunkListAdapter trunkListAdapter;
	private BranchListAdapter branchListAdapter;
	private HashMap<String, ArrayList<String>> mData = new HashMap<String, ArrayList<String>>();
	private EditText searchView;
	private View searchFrameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_location_picker_1_activity);
		setMyTitle(R.string.location_picker_1_title);
		searchView = (EditText) findViewById(R.id.search_label_view);
		searchView.setVisibility(View.GONE);
		searchFrameView = findViewById(R.id.search_frame_view);
		searchFrameView.setVisibility(View.VISIBLE);
		// The edit field stays hidden behind a tappable frame. A tap swaps the two, focuses the
		// field and raises the soft keyboard.
		searchFrameView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchFrameView.setVisibility(View.GONE);
				searchView.setVisibility(View.VISIBLE);
				searchView.requestFocus();
				AppUtils.showSoftKeyboard(searchView);
			}
		});

		mTrunkListView = (ListView) findViewById(R.id.trunk_list_view);
		mBranchListView = (ListView) findViewById(R.id.branch_list_view);

		trunkListAdapter = new TrunkListAdapter(this);
		mTrunkListView.setAdapter(trunkListAdapter);

		branchListAdapter = new BranchListAdapter(this);
		mBranchListView.setAdapter(branchListAdapter);

		mTrunkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				view.setSelected(true);
				mCity = (City) parent.getAdapter().getItem(position);
				// Every city tap sends a fresh community request, and its reply replaces the
				// right-hand list.
				requestGetCommunities(mCity.getCityId());
			}
		});

		mBranchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCommunity = (ONCPProjectPO) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(LocationPicker1Activity.this, LocationPicker2Activity.class);
				String communityId = mCommunity.getProjectId();
				intent.putExtra("communityName", mCommunity.getProjectName());
				// TextUtils.isEmpty treats null as empty, so a missing project id is sent to the
				// next screen as "".
				if(TextUtils.isEmpty(communityId)){
					communityId = "";
				}
				intent.putExtra("communityId", communityId);
				// The community picked here stays in mCommunity until the building and room come
				// back in onActivityResult.
				startActivityForResult(intent, AppConstants.REQUEST_CODE_OPEN_PICK2);
			}
		});

		displayDataByDefault();
		requestGetCityInfo();
		// mCity is restored only after the startup requests are already sent, so it does not
		// change which communities load first.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("City")) {
			mCity = savedInstanceState.getParcelable("City");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A city is saved only once one has been tapped; otherwise the key is absent and onCreate
		// skips the restore.
		if (mCity != null) {
			outState.putParcelable("City", mCity);
		}
		super.onSaveInstanceState(outState);
	}

	private void requestGetCommunities(String cityId) {
		// The loading view is dismissed in both callbacks, so it closes whether the call succeeds
		// or fails.
		LoadViewUtils.show(this, R.string.loading_view_normal_msg);
		GetCommunities getCommunities = new GetCommunities(
				TextUtils.isEmpty(cityId) ? "" : cityId);
		CollaborationHeart.getGlobalEngine().invokeAsync(getCommunities,
				HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback<GetCommunities>() {
					@Override
					public void handleSuccess(
							GetCommunities invokeItem, boolean isSyncTask) {

						List<ONCPProjectPO> result = invokeItem.getResultObject();
						branchListAdapter.setData(result);
						LoadViewUtils.dismiss();
					}

					@Override
					public void handleFailure(
							GetCommunities invokeItem, boolean isSyncTask) {
						// On failure the community list is reset instead of keeping the previous
						// city's communities, and a network toast is shown.
						branchListAdapter.reset();
						Toaster.toast(R.string.network_disable);
						LoadViewUtils.dismiss();
					}
				});
	}

	private void requestGetCityInfo() {
		LoadViewUtils.show(this, R.string.loading_view_normal_msg);
		GetCityInfo getCityInfo = new GetCityInfo();
		CollaborationHeart.getGlobalEngine().invokeAsync(getCityInfo,
				HttpInvokeType.SERVER_ONLY,
				new HttpEngineCallback<GetCityInfo>() {
					@Override
					public void handleSuccess(
							GetCityInfo invokeItem, boolean isSyncTask) {
						List<City> result = invokeItem.getResultObject();
						trunkListAdapter.setData(result);
						LoadViewUtils.dismiss();
					}

					@Override
					public void handleFailure(
							GetCityInfo invokeItem, boolean isSyncTask) {
						trunkListAdapter.reset();
						Toaster.toast(R.string.network_disable);
						LoadViewUtils.dismiss();
					}
				});
	}

	private void displayDataByDefault() {
		// Row 0 is checked before any server data arrives, so the hard-coded entry appears
		// selected from the start.
		mTrunkListView.setItemChecked(0, true);
		City city1 = new City();
		city1.setCityName("全国");
		trunkListAdapter.setHardCodeCity(city1);
		// An empty city id goes with the hard-coded entry, so the right list has content before
		// any city is tapped.
		requestGetCommunities("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			// A result is built only when data is present, the request was the second picker with
			// RESULT_OK, and a community was tapped earlier.
			if(AppConstants.REQUEST_CODE_OPEN_PICK2 == requestCode && resultCode == Activity.RESULT_OK){
				if(mCommunity != null){
					mCommunity.getCity();
					String cityName = mCommunity.getCityName();
					String communityId = mCommunity.getProjectId();
					String communityName = mCommunity.getProjectName();
					String buildingId = data.getStringExtra("buildingId");
					String buildingName = data.getStringExtra("buildingName");
					String roomId = data.getStringExtra("roomId");
					String roomName = data.getStringExtra("roomName");
					// The names are joined with no separator, and plain string concatenation
					// writes any null part as "null". For example, city "A", community "B",
					// building "C" and room "D" give "ABCD".
					String address = cityName + communityName + buildingName + roomName;
					Intent intent_result = new Intent();
					intent_result.putExtra("communityId", communityId);
					intent_result.putExtra("buildingId", buildingId);
					intent_result.putExtra("roomId", roomId);
					intent_result.putExtra("address", address);
					setResult(Activity.RESULT_OK,intent_result);
					finish();
				}
			}
		}
	}

}
