/*
 * Exposes a list of java.lang.annotation.Annotation instances.
 */
package com.netease.cloudgame.tv.support

import java.lang.annotation.Annotation

interface Annotated {
    val annotations: List<Annotation>
}
