/*
 * Gives every network a handle that no other name uses, so each handle maps to a single name.
 * filterInformation picks a name (info.name, or "wlan" plus the handle when empty). It then tries
 * to bind the original handle, then name.hashCode(), then (handle + name).hashCode(). On success
 * it returns a copy carrying the chosen name and handle; otherwise it logs and drops the network.
 * Bindings persist across calls until clear. When enabled is true, filter and filterList return
 * their input untouched and clear does nothing.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.webrtcncg.NetworkChangeDetector;

public class NetworkFilter
{
    /**
     * Handle to name bindings; filled only by tryRegister and emptied only by clear.
     */
    private final HashMap<Long, String> handleNames;
    /**
     * Read once from the logger at construction; true means pass-through, so no bindings are made
     * or cleared.
     */
    public boolean enabled = Core.getLogger().bypassNetworkFilter;

    public NetworkFilter()
    {
        handleNames = new HashMap();
    }

    /**
     * True if the handle is new (and is then recorded) or is already bound to this same name.
     * False if another name owns it.
     */
    private synchronized boolean tryRegister(long handle, @NonNull String name)
    {
        if (!handleNames.containsKey(handle))
        {
            handleNames.put(handle, name);
            Core.getLogger().log("NetworkFilter", "inserted, name = " + name + ", handle = " + handle);
            return true;
        }
        else
        {
            String existedName = handleNames.get(handle);

            if (existedName != null && existedName.equals(name))
            {
                Core.getLogger().log("NetworkFilter", "existed, name = " + name + ", handle = " + handle);
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    @Nullable
    private NetworkChangeDetector.NetworkInformation filterInformation(NetworkChangeDetector.NetworkInformation info)
    {
        String name;

        if (info.name != null && info.name.length() != 0)
        {
            name = info.name;
        }
        else
        {
            // Example: handle 5 with a null or empty name becomes "wlan5".
            name = "wlan" + info.handle;
        }

        if (tryRegister(info.handle, name))
        {
            return new NetworkChangeDetector.NetworkInformation(name, info.type, info.underlyingTypeForVpn, info.handle, info.ipAddresses);
        }
        else
        {
            // 尝试更改 handle
            long h = name.hashCode();

            if (tryRegister(h, name))
            {
                return new NetworkChangeDetector.NetworkInformation(name, info.type, info.underlyingTypeForVpn, h, info.ipAddresses);
            }
            else
            {
                // The handle and name are joined as text first, so handle 5 and "wlan0" hash the
                // string "5wlan0".
                h = (info.handle + name).hashCode();

                if (tryRegister(h, name))
                {
                    return new NetworkChangeDetector.NetworkInformation(name, info.type, info.underlyingTypeForVpn, h, info.ipAddresses);
                }
                else
                {
                    // All three candidate handles belong to other names, so this network is left
                    // out.
                    Core.getLogger().log("NetworkFilter", "wrong network-handle, skipping name = " + name + ", handle = " + info.handle);
                    return null;
                }
            }
        }
    }

    public synchronized void clear()
    {
        // In pass-through mode the bindings are kept, because filtering never uses them.
        if (enabled)
        {
            return;
        }

        handleNames.clear();
    }

    @NonNull
    public List<NetworkChangeDetector.NetworkInformation> filterList(List<NetworkChangeDetector.NetworkInformation> origin)
    {
        if (enabled)
        {
            return origin;
        }

        List<NetworkChangeDetector.NetworkInformation> result = new ArrayList<>();

        // Keeps input order and omits only entries filterInformation dropped; a renamed or
        // rehandled entry is a new object.
        for (NetworkChangeDetector.NetworkInformation info : origin)
        {
            NetworkChangeDetector.NetworkInformation filtered = filterInformation(info);

            if (filtered != null)
            {
                result.add(filtered);
            }
        }

        return result;
    }

    @Nullable
    public NetworkChangeDetector.NetworkInformation filter(NetworkChangeDetector.NetworkInformation info)
    {
        if (enabled)
        {
            return info;
        }

        return filterInformation(info);
    }
}
