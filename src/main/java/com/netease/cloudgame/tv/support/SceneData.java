package com.netease.cloudgame.tv.support;

/**
 * One scene of a SceneConfig's "map" list (the overlay assist's config). Nothing in the build
 * reads its fields yet: KeyOverlayManager, which loads a scene, stays out.
 */
public final class SceneData extends BaseDataModel {
}
