package com.netease.cloudgame.tv.support

// 标志类，仅用于标识
interface BaseMarker{
}
