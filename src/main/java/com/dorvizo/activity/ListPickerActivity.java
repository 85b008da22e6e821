/*
 * A single-choice list screen. A caller starts it through one of the two pick overloads, which put
 * a string list, the previously chosen entry, and either a header-image flag or a prefix into the
 * intent, then launch it with REQUEST_CODE_PICKER. initListView reads those extras into an
 * NpPickerAdapter. Tapping a row returns that row's string under EXTRA_SELECTED with
 * RESULT_CODE_PICKER and closes the screen. The caller passes its onActivityResult arguments to
 * onMyActivityResult to get the chosen string back. Each pick overload sets only one of the prefix
 * and the header flag, so the other one reads back as null or false.
 */
package com.dorvizo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvizo.R;
import com.dorvizo.adapter.NpPickerAdapter;

import java.util.ArrayList;

import mm.core.BaseActivity;

public class ListPickerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private NpPickerAdapter mAdapter;

	protected ListView mListView;

	public static final int REQUEST_CODE_PICKER = 0x1002;

	/**
	 * This is a custom result code rather than RESULT_OK, so onMyActivityResult can tell a row tap
	 * from a back press, which arrives as RESULT_CANCELED.
	 */
	public static final int RESULT_CODE_PICKER = 0x1001;

	public static final String EXTRA_SELECTED = "selected";

	public static final String EXTRA_LIST = "list";

	public static final String EXTRA_LAST_SELECTED = "last_selected";
	
	public static final String EXTRA_PREFIX = "prefix";
	
	public static final String EXTRA_HEADER_IMAGE = "isShowHeaderImage";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_np_picker_activity);
		setMyTitle(R.string.np_picker_title);
		mListView = (ListView) findViewById(R.id.picker_list_view);
		initListView();
	}

	protected void initListView() {
		Intent intent = getIntent();
		ArrayList<String> data = intent.getStringArrayListExtra(EXTRA_LIST);
		String lastSelected = intent.getStringExtra(EXTRA_LAST_SELECTED);
		String prefix = intent.getStringExtra(EXTRA_PREFIX);
		boolean isShow = intent.getBooleanExtra(EXTRA_HEADER_IMAGE, false);
		// The listener and adapter are attached first, and the list data and last selection are
		// pushed in afterwards.
		mAdapter = new NpPickerAdapter(this,prefix,isShow);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.setData(data);
		mAdapter.setLastSelected(lastSelected);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The string is read from the adapter at the tapped position, so the result is exactly
		// what that row was built from.
		String item = (String) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SELECTED, item);
		setResult(RESULT_CODE_PICKER, intent);
		finish();
	}

	public static void pick(Activity context, ArrayList<String> list,
			String lastSelected,boolean isShowHeaderImage) {
		Intent intent = new Intent(context, ListPickerActivity.class);
		intent.putExtra(EXTRA_LIST, list);
		intent.putExtra(EXTRA_LAST_SELECTED, lastSelected);
		intent.putExtra(EXTRA_HEADER_IMAGE, isShowHeaderImage);
		context.startActivityForResult(intent, REQUEST_CODE_PICKER);
	}
	
	public static void pick(Activity context, ArrayList<String> list,
			String lastSelected,String prefix) {
		Intent intent = new Intent(context, ListPickerActivity.class);
		intent.putExtra(EXTRA_LIST, list);
		intent.putExtra(EXTRA_LAST_SELECTED, lastSelected);
		intent.putExtra(EXTRA_PREFIX, prefix);
		context.startActivityForResult(intent, REQUEST_CODE_PICKER);
	}

	public static String onMyActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (REQUEST_CODE_PICKER == requestCode
				&& resultCode == RESULT_CODE_PICKER) {
			return intent.getStringExtra(EXTRA_SELECTED);
		}
		// Any other request code or result code, including a cancelled pick, yields an empty
		// string rather than null.
		return "";
	}

}
