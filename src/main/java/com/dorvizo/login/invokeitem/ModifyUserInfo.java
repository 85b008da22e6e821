/*
 * Builds a ModifyUserInfo request from a UserInfo and returns the response body unparsed. It
 * always sends userCode, the device id and the configured client id. Every other profile field is
 * added only when it holds real text, so empty values and the literal string null are left out of
 * the request.
 */
package com.dorvizo.login.invokeitem;

import android.common.http.BaseHttpInvokeItem;
import android.common.http.Method;
import android.common.json.JsonWriter;
import android.common.xutlis.Global;
import android.text.TextUtils;

import com.dorvizo.login.UserInfo;

import mm.core.config.NPDirectoryConfiguration;
import mm.core.utils.DeviceUuidFactory;

/**
 * 修改用户信息接口
 */
public class ModifyUserInfo extends BaseHttpInvokeItem<String> {

    public ModifyUserInfo(UserInfo item,String clientId) {
        setRelativeUrl("ModifyUserInfo");
        setMethod(Method.POST);
        setEntryRequired(false);

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(item.getUserCode());
        String deviceUuid = DeviceUuidFactory.getDeviceUuid(Global.getContext());
        // Concatenating with an empty string turns a null id into the text "null" instead of a
        // JSON null.
        writer.name("rid").value("" + deviceUuid);
        String cId =  NPDirectoryConfiguration.getCId(Global.getContext());
        writer.name("cid").value("" + cId);
        if (isNotNullString(item.getUserAlias())) {
            writer.name("userAlias").value(item.getUserAlias());
        }
        if (isNotNullString(item.getRealName())) {
            writer.name("realName").value(item.getRealName());
        }
        if (isNotNullString(item.getCardType())) {
            writer.name("cardType").value(item.getCardType());
        }
        if (isNotNullString(item.getCardNumber())) {
            writer.name("cardNumber").value(item.getCardNumber());
        }
        if (isNotNullString(item.getGender())) {
            writer.name("gender").value(item.getGender());
        }
        if (isNotNullString(item.getBirthday())) {
            // A birthday equal to the placeholder text in this check is also left out, so that
            // placeholder never reaches the server.
            if (!item.getBirthday().equals("未填写")) {
                writer.name("birthday").value(item.getBirthday());
            }
        }
        if (isNotNullString(item.getEmail())) {
            writer.name("email").value(item.getEmail());
        }
        if (isNotNullString(item.getMobilePhone())) {
            writer.name("mobilePhone").value(item.getMobilePhone());
        }
        if (isNotNullString(item.getHobby())) {
            writer.name("hobby").value(item.getHobby());
        }
        if (isNotNullString(item.getImageId())) {
            writer.name("imageId").value(item.getImageId());
        }
        if (isNotNullString(item.getCreateDate())) {
            writer.name("createDate").value(item.getCreateDate());
        }
        if (isNotNullString(item.getUpdateDate())) {
            writer.name("updateDate").value(item.getUpdateDate());
        }
        if (isNotNullString(item.getOrganizationId())) {
            writer.name("organizationId").value(item.getOrganizationId());
        }
        if (isNotNullString(item.getSign())) {
            writer.name("sign").value(item.getSign());
        }
        // cid is written once more here. It takes cId when that passes isNotNullString and an
        // empty string otherwise, so a missing id is sent as empty rather than omitted.
        if (isNotNullString(cId)) {
            writer.name("cid").value(cId);
        }else {
            writer.name("cid").value("");
        }
        if (isNotNullString(item.getBackGround())) {
            writer.name("backGround").value(item.getBackGround());

        }
        writer.endObject();
        setRequestBody(writer.close());
    }

    /**
     * True only for text that is non-empty and not the literal word null. Null, empty and the
     * string "null" all give false, while a single space gives true.
     */
    private boolean isNotNullString(String msg) {
        if (!TextUtils.isEmpty(msg) && !msg.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected String parseResult(String result) {
        return result;
    }
}
