/*
 * Colours matched substrings of a string in the play screen's highlight colour.
 */
package com.netease.cloudgame.tv.support

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.netease.android.cloudgame.tv.R

/**
 * Text helpers of the play screen's notices.
 */
object UIUtils {
    /** The text with every occurrence of each word in the highlight colour. */
    @JvmStatic
    fun highLight(text: String, vararg words: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(text)
        val color = R.color.play_text_highlight.asColor()
        for (word in words) {
            // An empty word would be found at the same index forever, so it is skipped.
            if (word.isEmpty()) continue
            var start = text.indexOf(word)
            while (start >= 0) {
                builder.setSpan(ForegroundColorSpan(color), start, start + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after each match, so overlapping matches are not marked. E.g.
                // "aa" in "aaa" colours only the first two letters.
                start = text.indexOf(word, start + word.length)
            }
        }
        return builder
    }
}
