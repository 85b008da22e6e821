/*
 * Holds one date's status as three strings (the date, an abnormal marker and a weekend marker) and
 * builds itself from a JSON object through deserialize.
 */
package com.dorvizo.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDateStatusEntity {

    String date;
    String abnormal;
    String isWeekend;
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }

    public String getIsWeekend() {
        return isWeekend;
    }

    public void setIsWeekend(String isWeekend) {
        this.isWeekend = isWeekend;
    }

    public GetDateStatusEntity()
    {

    }
    /**
     * Copies the three keys as plain strings, with no boolean or date parsing; optString turns any
     * missing key into an empty string, so all three fields are non-null after this call.
     */
    public static GetDateStatusEntity deserialize(JSONObject jsonObject)throws JSONException
    {
        GetDateStatusEntity data=new GetDateStatusEntity();
        data.setDate(jsonObject.optString("date"));
        data.setAbnormal(jsonObject.optString("abnormal"));
        data.setIsWeekend(jsonObject.optString("isWeekend"));


        return data;
    }

}
