/*
 * Builds a POST to the key query endpoint for one user code and turns the JSON reply into a list
 * of access key objects. Parsing also records in the directory configuration whether the user
 * holds any key, so code reading that flag depends on a reply having been parsed.
 */
package cn.eltevia;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;
import android.common.json.JsonWriter;
import android.common.xutlis.Global;
import android.common.xutlis.ObjectUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import mm.core.config.NPDirectoryConfiguration;

public class GetPermissionItem extends BaseHttpInvokeItem<List<ONCPAccessKeyVO>> {

	public List<ONCPAccessKeyVO> getOutput() {
		return accessKeyList;
	}

	private List<ONCPAccessKeyVO> accessKeyList;
	private static final String RequestURI = "/lock/queryKeysForUser";
	
	public GetPermissionItem(String userCode) {
		// POST
		setMethod(Method.POST);
		setRelativeUrl(RequestURI);

		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		jsonWriter.name("userCode").value(userCode);
		jsonWriter.endObject();
		// The request body is a one-field JSON object holding only userCode.
		setRequestBody(jsonWriter.close());
	}

	@Override
	protected List<ONCPAccessKeyVO> parseResult(String text) {
		// A reply that is not JSON returns a fresh empty list and leaves both accessKeyList and
		// the auth flag untouched, so getOutput keeps its earlier value.
		if (!JsonUtility.isJson(text))
			return new ArrayList<ONCPAccessKeyVO>();
		
		accessKeyList = JSON.parseArray(text, ONCPAccessKeyVO.class);

		// A list that ObjectUtils reports as non-empty marks the user as authorised; any other
		// result clears the flag.
		if (ObjectUtils.isNotEmpty(accessKeyList)) {
			NPDirectoryConfiguration.setIsAuthed(Global.getContext(), true);
		} else {
			NPDirectoryConfiguration.setIsAuthed(Global.getContext(), false);
		}

		return accessKeyList;
	}

}
