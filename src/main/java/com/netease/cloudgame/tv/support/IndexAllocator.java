/*
 * Hands out slot numbers from 0 to capacity-1 to string types and frees them again. typeIndexes
 * maps each type to its slot, and slotUsed marks taken slots. Each method that changes state
 * updates both together, and allocate picks the lowest free slot.
 */
package com.netease.cloudgame.tv.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexAllocator {
    public int capacity = 10;
    private final HashMap<String, Integer> typeIndexes = new HashMap<>();
    /**
     * Length is fixed from capacity's initial value of 10 when the object is built.
     */
    private final boolean[] slotUsed = new boolean[capacity];

    public int allocate(String type) {
        int index = indexOf(type);
        // A second allocate for the same type logs an error and returns the slot it already has.
        if (index >= 0) {
            Logger.errorAll("allocator", "allocate twice ?!!!", type);
            return index;
        }
        int size = typeIndexes.size();
        // With every slot in use, the result is -1 and nothing changes.
        if (size >= capacity) {
            Logger.error("allocator", "allocate fail: type:" + type + ",size:" + size);
            return -1;
        }
        // Lowest free slot wins: with 0 to 2 taken and 1 freed, the next allocate gets 1.
        for (int i = 0; i < capacity; ++i) {
            if (!slotUsed[i]) {
                typeIndexes.put(type, i);
                index = i;
                slotUsed[i] = true;
                break;
            }
        }
        if (AppConfig.getInstance().debug) {
            Logger.info("allocator", "allocate: type:" + type + ", index:" + index);
        }

        return index;
    }

    public int indexOf(String type) {
        Integer index = typeIndexes.get(type);
        if (index == null) {
            return -1;
        }
        return index;
    }

    /**
     * Returns the slot the type held, or -1 for an unknown type, which changes nothing.
     */
    public int free(String type) {
        int index = indexOf(type);
        if (index >= 0 && index < capacity) {
            typeIndexes.remove(type);
            slotUsed[index] = false;
        }
        if (AppConfig.getInstance().debug) {
            Logger.info("allocator", "free: type:" + type + ", index:" + index);
        }
        return index;
    }

    /**
     * Returns the slots that were in use, in ascending order, and empties both structures.
     */
    public ArrayList<Integer> freeAll() {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < capacity; ++i) {
            if (slotUsed[i]) {
                slotUsed[i] = false;
                indexes.add(i);
            }
        }
        typeIndexes.clear();
        if (AppConfig.getInstance().debug) {
            Logger.info("allocator", "freeAll, size:" + TextUtils.join(",", indexes));
        }

        return indexes;
    }

    /**
     * Same lookup as indexOf, with a debug log added.
     */
    public int pick(String type) {
        int index = indexOf(type);
        if (AppConfig.getInstance().debug) {
            Logger.info("allocator", "pick: type:" + type + ", index:" + index);
        }
        return index;
    }
}
