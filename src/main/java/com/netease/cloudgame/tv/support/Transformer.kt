/*
 * Single-method interface that maps one ImageRequest to another.
 */
package com.netease.cloudgame.tv.support

interface Transformer {
    fun transform(input: ImageRequest): ImageRequest
}
