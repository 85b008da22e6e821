package android.common.utils;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * In-process notifications by id, posted and observed on the main thread.
 */
public class NotificationCenter {
    /**
     * Notification ids must stay distinct, since observers are kept per id in one SparseArray.
     */
    public static final int keysUpdate = 1;
    public static final int pushMessagesUpdated = 2;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, Object... args);
    }

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile NotificationCenter sInstance;

    /**
     * Not synchronized: adding, removing and posting must all stay on the main thread.
     */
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
        ArrayList<NotificationCenterDelegate> list = mObservers.get(id);
        if (list == null) {
            list = new ArrayList<NotificationCenterDelegate>();
            mObservers.put(id, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = mObservers.get(id);
        if (list != null) {
            // An observer not registered for id is ignored, and an emptied list stays in the map.
            list.remove(observer);
        }
    }

    /**
     * Calls the observers at once. Works on a copy, so observers may add or remove observers
     * while being called.
     */
    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> list = mObservers.get(id);
        if (list == null) {
            // No observer was ever added for this id, so there is nothing to call.
            return;
        }
        for (NotificationCenterDelegate observer : new ArrayList<NotificationCenterDelegate>(list)) {
            observer.didReceivedNotification(id, args);
        }
    }
}
