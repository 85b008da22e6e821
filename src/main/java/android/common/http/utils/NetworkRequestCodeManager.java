/*
 * Maps request codes to user-facing messages and shows them as toasts. The messages are read once
 * from the request_code XML resource. getInstance builds the singleton lazily, and its constructor
 * parses the XML into a HashMap, so later calls ignore their Context argument. showToast looks up
 * a code and falls back to the caller's default message, unless that default is JSON text, in
 * which case nothing is shown.
 */
package android.common.http.utils;

import android.common.R;
import android.common.json.JsonUtility;
import android.common.xutlis.toastor.Toaster;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NetworkRequestCodeManager {
    private Context mContext;
    /**
     * Volatile so that the unsynchronized first null check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile NetworkRequestCodeManager mInstance;
    private HashMap<String, String> requestCode = new HashMap<String, String>();

    private NetworkRequestCodeManager(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Uses double-checked locking; the Context passed on the first call is kept for the
     * singleton's whole lifetime.
     */
    public static NetworkRequestCodeManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (NetworkRequestCodeManager.class) {
                if (mInstance == null) {
                    mInstance = new NetworkRequestCodeManager(context);
                }
            }
        }
        return mInstance;
    }

    private void init() {
        XmlResourceParser parser = mContext.getResources().getXml(R.xml.request_code);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each code element with a code attribute becomes an entry from that
                        // attribute to the element's text; a repeated code overwrites the earlier
                        // entry.
                        if (parser.getName().equals("code")) {
                            final String key = parser.getAttributeValue(null, "code");
                            final String value = parser.nextText();
                            requestCode.put(key, value);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    public void showToast(String code, String defaultMsg) {
        String msg = requestCode.get(code);
        // Example: for an unknown code, a default of {"a":1} shows nothing, while a default of
        // Timeout toasts Timeout.
        if (TextUtils.isEmpty(msg)) {
            if (JsonUtility.isJson(defaultMsg))
                return;
            else
                msg = defaultMsg;
        }
        Toaster.toast(msg);
    }
}
