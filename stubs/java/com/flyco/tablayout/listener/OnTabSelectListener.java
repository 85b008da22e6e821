// Stand-in for the com.flyco.tablayout library: told when the user taps a tab of CommonTabLayout.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tap on a tab other than the current one, which is now selected. */
    void onTabSelect(int position);

    /** A tap on the tab that was already selected. */
    void onTabReselect(int position);
}
