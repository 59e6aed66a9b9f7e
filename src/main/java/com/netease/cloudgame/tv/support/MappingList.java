/*
 * An ArrayList of MappingItem whose Object-typed contains, indexOf, lastIndexOf and remove answer
 * false or -1 for any argument that is not a MappingItem, and otherwise pass it to typed overloads
 * that call ArrayList. size goes through getSize, and removal by position goes through removeIndex
 * and removeAt to ArrayList.remove(int).
 */
package com.netease.cloudgame.tv.support;

import java.util.ArrayList;

public final class MappingList extends ArrayList<MappingItem> {
    public boolean contains(MappingItem item) {
        return super.contains(item);
    }

    @Override
    public final boolean contains(Object o) {
        // null fails instanceof, so contains(null) is false even when a null element was added.
        if (o instanceof MappingItem) {
            return this.contains((MappingItem) o);
        } else {
            return false;
        }
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(MappingItem item) {
        return super.indexOf(item);
    }

    @Override
    public final int indexOf(Object o) {
        if (o instanceof MappingItem) {
            return this.indexOf((MappingItem) o);
        } else {
            return -1;
        }
    }

    public int lastIndexOf(MappingItem item) {
        return super.lastIndexOf(item);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o instanceof MappingItem) {
            return this.lastIndexOf((MappingItem) o);
        } else {
            return -1;
        }
    }

    public final MappingItem removeIndex(int index) {
        return this.removeAt(index);
    }

    public boolean remove(MappingItem item) {
        return super.remove(item);
    }

    @Override
    public final boolean remove(Object o) {
        if (o instanceof MappingItem) {
            return this.remove((MappingItem) o);
        } else {
            return false;
        }
    }

    /**
     * Removes by position and returns the removed element; an index outside 0..size()-1 throws
     * IndexOutOfBoundsException.
     */
    public MappingItem removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public final int size() {
        return this.getSize();
    }
}
