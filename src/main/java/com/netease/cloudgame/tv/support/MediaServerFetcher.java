/*
 * Fetches the media server regions for a launch request and records them on the bandwidth session.
 * getMediaServers returns a callback at once. When the HTTP reply arrives, four region kinds are
 * filtered out. The code then either stores the regions and an index over them on the session and
 * succeeds, or writes a code and message to the request, reports FAIL to the request's own
 * callback, and fails. A request that is already finished is never fetched.
 */
package com.netease.cloudgame.tv.support;

import java.util.Map;

import org.json.JSONObject;

import com.quavino.gaming.hex.DeviceUtils;

/** 获取可用服务器列表 */
public class MediaServerFetcher extends LauncherAbortableTask {
  public DetectCallback getMediaServers(final BandwidthSession session, final DetectRequest request) {
    // A finished request gets an abort result immediately, and no network call is made.
    if (request.isFinished()) {
      return createAbortResult(request);
    }

    // Returned before any response arrives; the success or failure lambda settles it later.
    final DetectCallback callback = new DetectCallback();
    Logger.info("Launcher", "pending get media servers");

    requestMediaServers(request.session, regions -> onServersReceived(request, callback, session, regions),
        (code, message, response) -> onFetchFailed(request, callback, code, message, response));

    return callback;
  }

  private static void onServersReceived(final DetectRequest request, DetectCallback callback,
      BandwidthSession session, RegionNode.RegionList regions) {
    // An empty list after filtering fails with code 9020. A reply that contains only ignored
    // regions therefore also ends here.
    if (regions.isEmpty()) {
      request.info.code = 9020;
      request.info.msg = "\u5f88\u62b1\u6b49\uff0c\u56e0\u9047\u6e38\u620f\u53d1\u751f\u5f02\u5e38\uff0c\u60a8\u5df2\u9000\u51fa\u6e38\u620f";
      request.callback.onResult(request, DetectStatus.FAIL);
      Logger.error("Launcher", "no media server,please contact us");
      callback.fail(request);
    } else {
      // The index is built from the same filtered list, so lookups through it match the stored
      // nodes.
      session.nodes = regions;
      session.regionIndex = RegionIndex.build(regions);
      callback.succeed(request);
    }
  }

  private static void onFetchFailed(DetectRequest request, DetectCallback callback, int code, String message,
      JSONObject response) {
    // Code 1006 also logs the account out before the usual failure reporting.
    if (code == 1006) {
      AccountInfo.logout();
    }
    // Failure is reported in this order: the code and message are set first, then the request's
    // callback receives FAIL, and finally the returned callback is failed.
    request.info.code = code;
    request.info.msg = message;
    request.callback.onResult(request, DetectStatus.FAIL);
    callback.fail(request);
  }

  private void requestMediaServers(final LaunchParams config, ApiCallback<RegionNode.RegionList> callback,
      ErrorCallback errorCallback) {
    // The module setting chooses between the v2 and v1 path.
    String url = UrlBuilder.build(
        AppConfig.getInstance().getModules().isV2Api() ? "/api/v2/media-servers" : "/api/v1/media-servers");

    GetRequest<RegionNode.RegionList> request = new GetRequest<RegionNode.RegionList>(url) {
      {
        // Merchant extras are copied first, so an entry named game_code or support_1080 is
        // overwritten by the fixed values below. Null entries are skipped.
        if (null != config.merchantExtData) {
          for (Map.Entry<String, Object> entry : config.merchantExtData.entrySet()) {
            if (entry != null) {
              params.put(entry.getKey(), entry.getValue());
            }
          }
        }
        params.put("game_code", config.gameCode);
        params.put("support_1080", DeviceUtils.isSupport1080(NApiHelper.getAppContext()));
        // The raw response passes through filterRegions before the caller's callback sees it.
        responseCallback = regions -> filterRegions(callback, regions);

      }

      private static void filterRegions(ApiCallback callback, RegionNode.RegionList regions) {
        RegionNode.RegionList result = new RegionNode.RegionList();

        // A region that matches any of the four checks is logged and skipped. The checks form an
        // else-if chain, so each region logs at most once.
        for (RegionNode region : regions) {
          if (region.isHmyRegion()) {
            Logger.infoArgs("Launcher", "ignore hmy", region.region);
          } else if (region.isHszRegion()) {
            Logger.infoArgs("Launcher", "ignore hsz", region.region);
          } else if (region.isAliRegion()) {
            Logger.infoArgs("Launcher", "ignore ali", region.region);
          } else if (region.isWLRegion()) {
            Logger.infoArgs("Launcher", "ignore wl", region.region);
          } else {
            result.add(region);
          }
        }

        // When callback is null, the filtered list is built and then discarded.
        if (callback != null) {
          callback.onSuccess(result);
        }
      }
    };

    // The parameter is set from here: inside the request's body its name is the request's own field.
    request.setErrorCallback(errorCallback);
    request.send();
  }

}
