package com.dorvizo.interfaces;

/**
 * Maps between list positions and sections of a sectioned list.
 */
public interface SectionIndexer {
    /**
     * Returns the list position where the given section starts.
     */
    int getPositionForSection(int sectionIndex);

    /**
     * Returns the section that contains the given list position.
     */
    int getSectionForPosition(int position);

    /**
     * Returns the section objects.
     */
    Object[] getSections();
}
