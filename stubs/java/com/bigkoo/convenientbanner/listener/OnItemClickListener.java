// Stand-in for the com.bigkoo.convenientbanner library: told the data index of a tapped banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
