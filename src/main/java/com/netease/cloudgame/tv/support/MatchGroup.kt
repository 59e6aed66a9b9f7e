/*
 * Holds matched text with its range; equality needs both value and range equal.
 */
package com.netease.cloudgame.tv.support

class MatchGroup(
        public val value: String,
        private val range: IndexRange)
{
    override fun equals(other: Any?): Boolean
    {
        return this === other ||
                other is MatchGroup &&
                    value == other.value &&
                    range == other.range
    }

    /**
     * Combines both fields as value hash times 31 plus range hash, matching what equals compares.
     */
    override fun hashCode(): Int =
        (value.hashCode() * 31 + range.hashCode())

    override fun toString(): String =
        "MatchGroup(value=$value, range=$range)"
}
