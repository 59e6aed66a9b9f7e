/*
 * String keys that switch features on or off. The fields are public, static and not final, so any
 * code can reassign them.
 */
package com.netease.cloudgame.tv.support;

public class FeatureKeys {

  // 游戏内剪切板
  public static String enableClipboard = "enable_clipboard";
  // 云端文件下载
  public static String enableFileAutoDownload = "enable_file_auto_download";

  // android hw渲染强制为nv12格式
  public static String forceRenderNv12 = "force_render_nv12";

  // 关闭带宽测试
  public static String disableBandwidthTest = "disable_bandwidth_test";

  public static String fixedOrientation = "fixed_orientation";

  // 启用用户Idle检测
  public static String enableUserIdleCheck = "enable_user_idle_check";
  // 启动移动云游戏输入法
  public static String enableMobileCloudIme = "enable_mobile_cloud_ime";

}
