/*
 * Turns seconds (divided by 60 into minutes) into a Chinese hours-and-minutes label through the
 * shared INSTANCE.
 */
package com.netease.cloudgame.tv.support;

public final class DurationFormatter {
    public static final DurationFormatter INSTANCE = new DurationFormatter();

    static {
        new DateFormatter("yyyy.MM.dd HH:mm");
    }

    private DurationFormatter() {
    }

    public final String formatDuration(long duration) {
        // Minutes round up before hours are split off: 3661 gives 62 minutes, so "1小时2分钟"; 3600
        // drops the zero minutes and gives "1小时".
        int minutes = (int) Math.ceil(duration / 60.0F);
        int hours = (int) Math.floor(minutes / 60.0F);
        minutes -= hours * 60;
        if (duration < (long) 60) {
            return duration == 0L ? "0分钟" : "小于一分钟";
        } else {
            StringBuilder builder = (new StringBuilder()).append(hours > 0 ? String.valueOf(hours) + "小时" : "").append(minutes > 0 ? String.valueOf(minutes) + "分钟" : "");
            return builder.toString();
        }
    }
}
