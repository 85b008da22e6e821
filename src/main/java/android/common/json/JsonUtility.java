/*
 * Helpers that parse JSON text into org.json objects and read Guid values from it. parseJsonArray
 * and parseJsonObject first call isJson. They return an empty container for text that is neither a
 * JSON object nor a JSON array. When parsing fails, they log the error and rethrow it as an
 * ApplicationException. isJson decides by trying a JSONObject parse first and then a JSONArray
 * parse.
 */
package android.common.json;

import android.common.Guid;
import android.common.exception.ApplicationException;
import android.common.log.Logger;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {
    public static JSONArray parseJsonArray(String data) {
        try {
            // Example: {"a":1} passes isJson but fails as an array, so this throws
            // ApplicationException, while abc returns an empty array.
            return isJson(data) ? new JSONArray(data) : new JSONArray();
        } catch (JSONException ex) {
            Logger.error("JsonUtility", "Failed to parse json array." + data, ex);
            throw new ApplicationException("JsonUtility", "Failed to parse json array.", ex);
        }
    }

    public static JSONObject parseJsonObject(String data) {
        try {
            return isJson(data) ? new JSONObject(data) : new JSONObject();
        } catch (JSONException ex) {
            Logger.error("JsonUtility", "Failed to parse json object." + data, ex);
            throw new ApplicationException("JsonUtility", "Failed to parse json object.", ex);
        }
    }

    public static Guid optGuid(JSONObject jsonObject, String name) {
        String value = jsonObject.optString(name);
        // A missing or empty field yields Guid.empty; any other text is handed to Guid.parse as it
        // is.
        return TextUtils.isEmpty(value) ? Guid.empty : Guid.parse(value);
    }

    public static Guid optGuid(String value) {
        return TextUtils.isEmpty(value) ? Guid.empty : Guid.parse(value);
    }

    /**
     * Null or empty text is never JSON. Each check parses the whole string, so a parse that
     * follows repeats the work.
     */
    public static boolean isJson(String data) {
        boolean result = false;
        if (!TextUtils.isEmpty(data)) {
            try {
                new JSONObject(data);
                result = true;
            } catch (JSONException jsonObjectError) {
                try {
                    new JSONArray(data);
                    result = true;
                } catch (JSONException jsonArrayError) {
                    // neither a JSON object nor a JSON array
                }
            }
        }
        return result;
    }
}
