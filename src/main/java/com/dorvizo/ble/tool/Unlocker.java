/*
 * Contract for both unlockers: open starts unlocking with a key of type K, and onDestroy releases
 * resources.
 */
package com.dorvizo.ble.tool;

import android.content.Context;

/**
 * 接口申明两个方法，开锁和销毁
 */
public interface Unlocker<K> {
    void open(K key);

    void onDestroy(Context context);
}
