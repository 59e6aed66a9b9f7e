/*
 * Abstract writer whose item count is fixed at the length of UpcEANPatterns.PATTERN.
 */
package com.netease.cloudgame.tv.support;

public abstract class FixedCountAdapter extends OneDimensionalCodeWriter {

    /**
     * 返回 UpcEANPatterns.PATTERN 的长度
     */
    @Override
    public int getItemCount() {
        return UpcEANPatterns.PATTERN.length;
    }

}
