package com.netease.cloudgame.tv.support;

public final class TimingEvents {
    static {
        new TimingEvents();
    }

    private TimingEvents() {
    }

    public interface TimingListener {
        void start();
        void onUploaded(String uid, String url, long start, long end);
        void onFinished();
    }

    /**
     * A null callback throws before anything is handed to TimeKeeper.INSTANCE.
     */
    public static final void register(TimingListener callback) {
        Preconditions.checkNotNullParameter(callback, "callback");
        TimeKeeper.INSTANCE.setListener(callback);

    }
}
