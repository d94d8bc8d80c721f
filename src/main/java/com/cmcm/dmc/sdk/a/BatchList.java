/*
 * Keeps items in an ArrayList with a nesting counter, where begin and end calls must be paired.
 * When the outermost end brings the depth back to zero with the dirty flag set, null entries are
 * compacted out.
 */
package com.cmcm.dmc.sdk.a;

import java.util.ArrayList;
import java.util.Iterator;

public class BatchList<T> {

    private final Class<T> elementType;
    private ArrayList<T> items = new ArrayList<T>();
    private boolean dirty;
    private int depth;

    public BatchList() {
        this(null);
    }
    public BatchList(final Class<T> type) {
        this.elementType = type;
    }

    // Drops null entries from the backing list.
    private void compact() {
        dirty = false;
        int itemSize = items.size();
        ArrayList<T> newItems = new ArrayList<T>(itemSize);
        for (int i = 0; i < itemSize; i++) {
            if (items.get(i) != null) {
                newItems.add(items.get(i));
            }
        }
        items = newItems;
    }

    public void add(T item) {
        items.add(item);
    }

    public void begin() {
        this.depth++;
    }

    public void end() {
        this.depth--;
        // An extra unmatched end drives depth below zero, after which compaction is skipped until
        // begins catch up.
        if (this.depth == 0 && dirty) {
            compact();
        }
    }

    public Iterator<T> iterator() {
        return items.iterator();
    }
}
