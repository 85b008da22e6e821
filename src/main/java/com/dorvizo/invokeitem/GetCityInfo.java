/*
 * Posts to GetCityInfo with no request body and turns the reply into City objects.
 */
package com.dorvizo.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonUtility;

import com.alibaba.fastjson.JSON;
import com.dorvizo.datamodel.City;

import java.util.ArrayList;
import java.util.List;

public class GetCityInfo extends BaseHttpInvokeItem<List<City>> {

    public GetCityInfo() {
        super.setRelativeUrl("GetCityInfo");
        super.setMethod(Method.POST);
    }

    @Override
    protected List<City> parseResult(String context) {
        // A reply that JsonUtility does not accept as JSON is not parsed; a new empty list is
        // returned instead.
        if (JsonUtility.isJson(context)) {
            return JSON.parseArray(context, City.class);
        }
        return new ArrayList<City>();
    }
}
