/*
 * Caches UserInfo rows in the LiteOrm database user.db. Each save stamps the current time, and a
 * read drops any row older than 30 minutes.
 */
package com.dorvizo.login.directory;

import android.common.xutlis.Global;

import com.litesuits.orm.LiteOrm;
import com.dorvizo.login.UserInfo;

class DirectoryDB {

    //使用LiteOrm作为数据库管理框架
    private final LiteOrm liteOrm;
    //数据是有有效期的
    private static final long expiredInMilliseconds = 1800000L;
    private final Object _sync = new Object();

    public DirectoryDB(){
        liteOrm = LiteOrm.newSingleInstance(Global.getContext(), "user.db");
        liteOrm.setDebugged(true);
    }

    public UserInfo getUser(String id){
        UserInfo user = liteOrm.queryById(id, UserInfo.class);
        if (user != null){
            long expireTime = user.getExpireTime();
            long nowTime = System.currentTimeMillis();
            // expireTime actually holds the save time. A row saved at 0 and read at 1,800,001 ms
            // is over the limit, so null is returned even though the row stays stored.
            if (nowTime - expireTime> expiredInMilliseconds)
                user = null;
        }
        return user;
    }

    public void setUser(UserInfo user){
        user.setExpireTime(System.currentTimeMillis());
        liteOrm.save(user);
    }
}
