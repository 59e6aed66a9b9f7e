/*
 * Declares building a Sentry UiElement from an object, coordinates and element type.
 */
package com.netease.cloudgame.tv.support;

import io.sentry.internal.gestures.UiElement;

public interface RequestFactory {
    UiElement buildRequest(Object request, float x, float y, UiElement.Type type);

}
