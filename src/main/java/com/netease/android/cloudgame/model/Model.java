/*
 * Empty Serializable base, so every model subclass can be passed wherever a Serializable is
 * needed.
 */
package com.netease.android.cloudgame.model;

import java.io.Serializable;

public class Model implements Serializable {
}
