package com.netease.cloudgame.tv.support;

/**
 * Base of the API response models; a request typed ApiResult only needs the call to succeed.
 */
public class ApiResult extends BaseDataModel {
}
