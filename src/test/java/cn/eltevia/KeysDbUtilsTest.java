/*
 * Runs under Robolectric so KeysDbUtils and Intent parcelling work without a device. The first
 * test saves a mixed set of keys, saves the query result again, and checks which ids survive. The
 * second checks that ONCPAccessKeyVO.checkKeysValid reads the active flag after a Parcel round
 * trip that mimics the broadcast.
 */
package cn.eltevia;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeysDbUtilsTest {

    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * A timestamp offset from now, in the string format the keys store; negative offsets give past
     * dates.
     */
    private static String date(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + offset));
    }

    /**
     * Builds a key whose lock id is derived from its key id.
     */
    private static ONCPAccessKeyVO key(long keyId, int authorizedType, String start, String end, int useNum) {
        ONCPAccessKeyVO key = new ONCPAccessKeyVO();
        key.setKeyId(keyId);
        key.setLockId("L" + keyId);
        key.setAuthorizedType(authorizedType);
        key.setStartDate(start);
        key.setEndDate(end);
        key.setUseNum(useNum);
        return key;
    }

    @Test
    public void savedKeysComeBackWithoutExpiredAndUsedUpOnes() {
        // Expected survivors: key 1, key 2 (dates surround now) and key 5 (uses left). Keys 3
        // (ended), 4 (not yet started) and 6 (no uses) drop out.
        KeysDbUtils.saveKeys(Arrays.asList(
                key(1, 1, null, null, 0),
                key(2, 2, date(-DAY), date(DAY), 0),
                key(3, 2, date(-2 * DAY), date(-DAY), 0),
                key(4, 2, date(DAY), date(2 * DAY), 0),
                key(5, 3, null, null, 2),
                key(6, 3, null, null, 0)));
        // a second save replaces the stored list
        KeysDbUtils.saveKeys(KeysDbUtils.queryKeys());

        // Checks both order and content of the stored ids.
        List<Long> ids = new ArrayList<Long>();
        for (ONCPAccessKeyVO key : KeysDbUtils.queryKeys()) {
            ids.add(key.getKeyId());
        }
        assertEquals(Arrays.asList(1L, 2L, 5L), ids);
    }

    @Test
    public void lockScreenNeedsAValidKeyInRangeAfterTheBroadcast() {
        // Active but with zero uses left.
        ONCPAccessKeyVO inRangeUsedUp = key(7, 3, null, null, 0);
        inRangeUsedUp.setActive(true);
        // Usable but not yet active.
        ONCPAccessKeyVO outOfRange = key(8, 1, null, null, 0);
        ArrayList<ONCPAccessKeyVO> keys = new ArrayList<ONCPAccessKeyVO>(Arrays.asList(inRangeUsedUp, outOfRange));

        // Neither key is both active and usable, so the check fails.
        assertFalse(ONCPAccessKeyVO.checkKeysValid(received(keys)));

        outOfRange.setActive(true);
        // Activating key 8 gives one key that is both active and usable.
        assertTrue(ONCPAccessKeyVO.checkKeysValid(received(keys)));
    }

    // the region broadcast carries the keys as Parcelables, so the local active flag must survive it
    private static ArrayList<ONCPAccessKeyVO> received(ArrayList<ONCPAccessKeyVO> keys) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("keyArrayList", keys);
        // Writes the Intent to a Parcel and reads it back, as delivery across a broadcast would.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the class's loader, unparcelling the extras could not find ONCPAccessKeyVO.
        copy.setExtrasClassLoader(ONCPAccessKeyVO.class.getClassLoader());
        return copy.getParcelableArrayListExtra("keyArrayList");
    }
}
