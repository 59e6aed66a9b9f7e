/*
 * Empty base type that makes its subclasses serializable through Serializable.
 */
package com.netease.cloudgame.tv.support;

import java.io.Serializable;

public class BaseDataModel implements Serializable {
}
