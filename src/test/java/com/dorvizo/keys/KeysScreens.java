package com.dorvizo.keys;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;

/** What the keys tests share: the keys tab, its two tabs, the texts a screen shows. */
abstract class KeysScreens extends AppTest {

    /** The bottom bar's "钥匙" tab of the main screen. */
    static void openKeysTab(MainActivity main) throws Exception {
        tab(main, R.id.radio_button1);
        idle(600);
        settle();
    }

    /** Taps the view that shows this text (a tab of the title bar, a footer button). */
    static void tap(Activity screen, String text) throws Exception {
        View v = find(screen.getWindow().getDecorView(), text);
        // The failure lists the screen's texts, so the message shows what was there instead.
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + shown(screen));
        }
        v.performClick();
        settle();
        idle(600);
    }

    private static View find(View v, String text) {
        // Hidden subtrees are skipped, so a text on a hidden page never matches; the first visible
        // match, depth first, wins.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The instanceof test in the condition makes the loop run zero times for views that are
        // not groups.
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
        // Empty texts are left out, so "[]" never appears in the result.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append(']');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
