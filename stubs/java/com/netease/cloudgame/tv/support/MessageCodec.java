// Stand-in for the business SDK's codec type (see BusinessSdk), which BusinessHandler implements.
package com.netease.cloudgame.tv.support;

public interface MessageCodec {
}
