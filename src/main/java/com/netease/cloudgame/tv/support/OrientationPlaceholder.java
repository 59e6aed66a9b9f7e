/*
 * Package-private class declared with no fields or methods.
 */
package com.netease.cloudgame.tv.support;

class OrientationPlaceholder {
}
