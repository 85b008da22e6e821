package com.dorvizo.keys;

import android.app.Activity;
import android.common.http.HttpEngineCallback;
import android.common.http.HttpInvokeItem;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;
import com.dorvizo.fragment.PermissionFragment;
import com.dorvizo.fragment.PropertyFragment;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;

import mm.core.config.CollaborationHeart;

import static org.robolectric.Shadows.shadowOf;

/** What the keys tests share: the keys tab, its two tabs, list rows, results going back. */
abstract class KeysScreens extends AppTest {

    /**
     * The main screen's tabs are process-wide singletons, and a test's screens are never destroyed:
     * they are taken off the main screen of an earlier test, as when that screen goes away.
     */
    @Before
    @After
    public void releaseSingletonTabs() {
        for (Fragment tab : new Fragment[]{PermissionFragment.getInstance(), PropertyFragment.getInstance()}) {
            if (tab.isAdded()) {
                tab.getFragmentManager().beginTransaction().remove(tab).commitNowAllowingStateLoss();
            }
        }
    }

    /** Lets time pass on the main looper (delayed posts, the double-click guard). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The bottom bar's "钥匙" tab of the main screen. */
    static void openKeysTab(MainActivity main) throws Exception {
        main.findViewById(R.id.radio_button1).performClick();
        idle(600);
        settle();
    }

    /** Taps the view that shows this text (a tab of the title bar, a footer button). */
    static void tap(Activity screen, String text) throws Exception {
        View v = find(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + shown(screen));
        }
        v.performClick();
        settle();
        idle(600);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts the screen shows, each in brackets, in layout order. */
    static String shown(Activity screen) {
        screen.getWindow().getDecorView().measure(0, 0);
        StringBuilder sb = new StringBuilder();
        collect(screen.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    static void clickRow(Activity screen, int listId, int position) {
        ListView list = (ListView) screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    static void returnResult(Activity caller, Intent started, Activity finished) throws Exception {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
        idle(600);
    }

    /** Sends one request of the app to the stand-in server and waits for the reply (test preparation). */
    static <T extends HttpInvokeItem> T call(T item) throws Exception {
        final boolean[] done = {false};
        CollaborationHeart.getGlobalEngine().invokeAsync(item, 3, new HttpEngineCallback<T>() {
            public void handleSuccess(T i, boolean fromCache) {
                done[0] = true;
            }

            public void handleFailure(T i, boolean fromCache) {
                done[0] = true;
            }
        });
        settle(new Condition() {
            public boolean holds() {
                return done[0];
            }
        });
        return item;
    }
}
