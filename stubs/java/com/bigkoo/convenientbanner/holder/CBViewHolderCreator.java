// Stand-in for the com.bigkoo.convenientbanner library: makes one page holder for ConvenientBanner.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
