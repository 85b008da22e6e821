package android.common.utils;

import android.common.xutlis.Global;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * In-process notifications by id. Observers are called on the main thread: at once when posted
 * from it, otherwise through the main looper.
 */
public class NotificationCenter {
    public static final int keysUpdate = 1;
    public static final int pushMessagesUpdated = 2;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    private static volatile NotificationCenter sInstance;

    private final SparseArray<ArrayList<NotificationCenterDelegate>> mObservers =
            new SparseArray<ArrayList<NotificationCenterDelegate>>();

    public static NotificationCenter getInstance() {
        if (sInstance == null) {
            synchronized (NotificationCenter.class) {
                if (sInstance == null) {
                    sInstance = new NotificationCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Adding the same observer twice for one id has no further effect.
     */
    public void addObservers(NotificationCenterDelegate observer, int id) {
        synchronized (mObservers) {
            ArrayList<NotificationCenterDelegate> list = mObservers.get(id);
            if (list == null) {
                list = new ArrayList<NotificationCenterDelegate>();
                mObservers.put(id, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        synchronized (mObservers) {
            ArrayList<NotificationCenterDelegate> list = mObservers.get(id);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    public void postNotificationName(final int id, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, args);
        } else {
            Global.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatch(id, args);
                }
            });
        }
    }

    /**
     * Works on a copy, so observers may add or remove observers while being called.
     */
    private void dispatch(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> observers;
        synchronized (mObservers) {
            ArrayList<NotificationCenterDelegate> list = mObservers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            observers = new ArrayList<NotificationCenterDelegate>(list);
        }
        for (NotificationCenterDelegate observer : observers) {
            observer.didReceivedNotification(id, args);
        }
    }
}
