/*
 * Builds per-udid groups of shadow devices from a StreamConfig and tracks which udids are
 * selected. start() turns each non-empty device list into a group: the first entry is the primary,
 * the rest are backups, and config.getMobileAuth supplies an auth request. select() records udids
 * separately, and collectSelectedDevices expands them into their device lists. isIdle turns false
 * once start has run, even if no group was built.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.Nullable;

import com.quavino.gaming.hex.GameAuthRequest;
import com.quavino.gaming.hex.StreamConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShadowDeviceRegistry {
    private boolean started = false;
    private final HashMap<String, ShadowGroup> groups;
    private final HashSet<String> selected;

    public ShadowDeviceRegistry() {
        this.groups = new HashMap<>();
        this.selected = new HashSet<>();
    }

    /**
     * devices keeps the full configured list; backupDevices is null when the list has only one
     * entry.
     */
    public static final class ShadowGroup {
        String primaryDevice;
        List<String> backupDevices;
        List<String> devices;
        GameAuthRequest mobileAuth;
        ShadowWebSocketClient extra = null;
    }

    @Nullable
    public ShadowGroup getGroup(String udid) {
        return this.groups.get(udid);
    }

    public void start(StreamConfig config) {
        this.started = true;

        // A key with no devices is skipped with continue, so keys after it in map order still get
        // a group.
        for (String udid : config.shadowDevices.keySet()) {
            ShadowGroup group = new ShadowGroup();
            List<String> devices = config.shadowDevices.get(udid);
            if (devices == null || devices.isEmpty()) {
                Logger.info("Shadow", "no shadow devices, skip startOne", udid);
                continue;
            }
            group.devices = devices;
            group.primaryDevice = devices.get(0);
            if (devices.size() <= 1) {
                group.backupDevices = null;
            } else {
                // copy the remaining devices into a separate list
                group.backupDevices = new ArrayList<>();
                for (int index = 1; index < devices.size(); index++) {
                    group.backupDevices.add(devices.get(index));
                }
            }
            group.mobileAuth = config.getMobileAuth("30", group.primaryDevice, group.backupDevices);
            // Calling start again replaces groups under the same keys but leaves other existing
            // groups in place.
            this.groups.put(udid, group);
        }
    }

    public Set<String> getGroupKeys() {
        return this.groups.keySet();
    }

    public boolean isSelected(String udid) {
        return this.selected.contains(udid);
    }

    /**
     * Selected udids without a group, or whose group has no devices, are skipped. A device listed
     * in several selected groups appears once per group.
     */
    public List<String> collectSelectedDevices() {
        List<String> udids = new ArrayList<>();
        for (String udid : selected) {
            ShadowGroup group = groups.get(udid);
            if (group == null || group.devices == null) {
                continue;
            }
            udids.addAll(group.devices);
        }

        return udids;
    }

    public void select(String udid) {
        // Accepts any udid, even one with no group, since groups are only consulted when
        // collecting.
        this.selected.add(udid);
    }

    /**
     * These accessors return the internal map's values and key views and the selected set itself,
     * not copies.
     */
    public Collection<ShadowGroup> getGroups() {
        return groups.values();
    }

    public Set<String> getSelectedSet() {
        return selected;
    }

    public boolean isIdle() {
        return !this.started;
    }
}
