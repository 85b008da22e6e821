/*
 * Serves user records from the 30-minute local cache first. On a miss it falls back to an
 * asynchronous GetUserInfo server call and saves the fetched user before reporting it. One
 * process-wide instance owns the DirectoryDB, so all callers share the same cache.
 */
package com.dorvizo.login.directory;

import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeType;
import android.common.log.Logger;
import android.text.TextUtils;

import com.dorvizo.login.UserInfo;
import com.dorvizo.login.invokeitem.GetUserInfo;

import mm.core.config.CollaborationHeart;

/**
 * 用户信息仓库
 */
public class DirectoryRepository {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DirectoryRepository instance;
    private DirectoryDB _directoryDB = new DirectoryDB();

    public static DirectoryRepository getInstance() {
        if (instance == null) {
            synchronized (DirectoryRepository.class) {
                if (instance == null) {
                    instance = new DirectoryRepository();
                }
            }
        }
        return instance;
    }

    private DirectoryRepository() {

    }

    public void setUser(UserInfo user) {
        String userId = user.getUserCode();
        if (! TextUtils.isEmpty(userId)){
            _directoryDB.setUser(user);
        }
    }

    /**
     * A cached hit calls onSuccess(user, false) before returning. A network result calls
     * onSuccess(user, true) later, from the engine's callback. An empty id or a failed request
     * calls onFailure.
     */
    public void getUser(final String userId, final OnUserData onUserData) {
        if (TextUtils.isEmpty(userId)){
            Logger.error("DirectoryRepository get user Id  is null ",userId);
            onUserData.onFailure();
        }
        else {
            //来自数据库
            UserInfo user = _directoryDB.getUser(userId);
            if (user != null) {
                onUserData.onSuccess(user, false);
                return;
            }

            //来自网络
            GetUserInfo getUserInfo  = new GetUserInfo(userId,false);
            // The requested id is kept as the tag so the reply can be matched against the userCode
            // it carries.
            getUserInfo.setTag(userId);
            CollaborationHeart.getGlobalEngine().invokeAsync(getUserInfo, HttpInvokeType.SERVER_ONLY, new HttpEngineCallback<GetUserInfo>() {

                @Override
                public void handleSuccess(GetUserInfo  item, boolean isFromCache) {
                    UserInfo user = item.getResultObject();
                    // When the result is null or its userCode differs from the requested id,
                    // nothing is saved and neither callback is called.
                    if (user != null && item.getTag().equals(user.getUserCode())){
                        //userCode匹配后保存数据
                        _directoryDB.setUser(user);
                        onUserData.onSuccess(user, true);
                    }
                }

                @Override
                public void handleFailure(GetUserInfo  item, boolean isFromCache) {
                    onUserData.onFailure();
                }
            });
        }
    }

    public interface OnUserData {
        void onSuccess(UserInfo user, boolean isEnd);
        void onFailure();
    }
}
