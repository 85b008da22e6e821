/*
 * Checks that the keys tab lists the same three keys, with door, room and limit each, first from
 * the server. It then checks the same list after the server stops and the singletons are dropped,
 * when the keys come from what the app stored, along with the network toast.
 */
package com.dorvizo.keys;

import com.dorvizo.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class KeysTabTest extends KeysScreens {
    private static final String MY_KEYS = "[翠湖花园南门][翠湖花园1号楼101室][永久][1号楼单元门][翠湖花园1号楼101室][永久]"
            + "[2号楼单元门][翠湖花园2号楼101室][10次]";

    @Test
    public void myKeysComeFromTheServerAndFromTheStoreWithoutIt() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        openKeysTab(main);
        assertTrue(shown(main), shown(main).contains(MY_KEYS));

        // Started again with no server and the app's cache cleared: only the stored keys are left.
        server.stop();
        dropSingletons();
        MainActivity again = open(MainActivity.class);
        openKeysTab(again);
        assertEquals("网络不可用，请检查网络设置", toast());
        assertTrue(shown(again), shown(again).contains(MY_KEYS));
    }
}
