/*
 * Rewrites service host strings through a lazily created singleton. While enabled is false, each
 * map method returns its input unchanged. When enabled, the behavior and network variants return a
 * fixed prefix plus suffix and ignore the input. The client and speed variants replace a domain
 * inside the input and log the rewrite.
 */
package com.netease.cloudgame.tv.support;

/**
 * Rewrites service hosts when host mapping is enabled.
 */
public class HostResolver {
    private static HostResolver instance;
    private boolean enabled = false;
    private String suffix = null;
    /**
     * Checks instance once without the lock and again inside it, so only the first caller creates
     * it.
     */
    public static HostResolver getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (HostResolver.class) {
            if (instance != null) {
                return instance;
            }
            instance = new HostResolver();
        }
        return instance;
    }
    public String mapLogBehaviorHost(String input) {
        if (!enabled) {
            return input;
        }
        return "logbehavior" + suffix;
    }
    public String mapLogClientHost(String input) {
        if (!enabled) {
            return input;
        }
        String domain = "log-origin.example";
        // String.replace swaps every occurrence, and an input without the domain comes back
        // unchanged.
        String targetDomain = input.replace(domain, "logclient" + suffix);
        Logger.info("domain", "fp:" + input + " -> " + targetDomain);
        return targetDomain;
    }
    public String mapSpeedHost(String input) {
        if (!enabled) {
            return input;
        }
        String domain = "speed-origin.example";
        String targetDomain = input.replace(domain, "speed" + suffix);
        Logger.info("domain", "fp:" + input + " -> " + targetDomain);
        return targetDomain;
    }
    public String mapLogNetworkHost(String input) {
        if (!enabled) {
            return input;
        }
        return "lognetworkm" + suffix;
    }
}
