/*
 * Declares a class with no state or behaviour, built by an empty explicit constructor.
 */
package com.netease.cloudgame.tv.support

class EmptyMarker {
    constructor(){
    }
}
