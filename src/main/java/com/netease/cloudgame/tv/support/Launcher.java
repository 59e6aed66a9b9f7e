/*
 * Runs one game-launch request at a time. proceed rejects a new request with code 9013 while
 * handlingTask is set; otherwise startLaunch runs a TaskChain of SDK init, media-server fetch,
 * bandwidth detection, latency launch, update, report and cleanup steps over one shared
 * BandwidthSession. finishLaunch runs on success or error: it ends the LaunchSession, sends
 * onDetach and clears handlingTask. The LaunchSession is returned to the caller as the handle.
 */
package com.netease.cloudgame.tv.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Launcher {

  /**
   * One BandwidthSession reused by every launch and handed to each step.
   */
  public final BandwidthSession taskChain = new BandwidthSession();

  /**
   * Created lazily on the first getInstance call, under the class lock.
   */
  private static Launcher instance;
  @Nullable
  public volatile DetectRequest handlingTask;

  public static Launcher getInstance() {
    if (instance != null) {
      return instance;
    }
    synchronized (Launcher.class) {
      if (instance != null) {
        return instance;
      }
      instance = new Launcher();
      return instance;
    }
  }

  public LaunchHandle proceed(@NonNull final DetectRequest detectRequest) {
    if (handlingTask != null) {
      Logger.info("Launcher", "proceed mHandlingTask", handlingTask);
      // A rejected request gets onDetach without a prior onAttach, and the caller receives an
      // IgnoredLaunchHandle instead of a session.
      detectRequest.info.code = 9013;
      detectRequest.info.msg = "开启游戏中，忽略本次请求";
      detectRequest.callback.onDetach(detectRequest);
      return new IgnoredLaunchHandle();
    }
    Logger.info("Launcher", "proceed start", detectRequest);
    handlingTask = detectRequest;
    return startLaunch(detectRequest);
  }

  private LaunchHandle startLaunch(DetectRequest detectRequest) {
    LaunchSession launchSession = new LaunchSession();
    launchSession.request = detectRequest;
    TimeKeeper.start(detectRequest.getMessage());
    // The same finish runnable is used by the last step and by onError, so onDetach and the
    // clearing of handlingTask happen however the chain ends.
    Runnable finish = () -> finishLaunch(launchSession, detectRequest);
    BandwidthSession session = taskChain;
    // onAttach is sent before any step runs and is paired with onDetach in finishLaunch.
    detectRequest.callback.onAttach(detectRequest);
    // Each step receives the previous result as it but uses only session and request, so the order
    // here is the only link between steps.
    new TaskChain()
            .start(session, detectRequest)
            .then(it -> runWarmupStep(session, detectRequest, it))
            .then(it -> runCheckStep(session, detectRequest, it))
            .then(it -> runNetworkStep(session, detectRequest, it))
            .then(it -> runPlayerStep(session, detectRequest, it))
            .then(it -> runUpdateStep(session, detectRequest, it))
            .then(it -> runReportStep(launchSession, session, detectRequest, it))
            .then(it -> runCleanupStep(launchSession, session, detectRequest, it))
            .then(it -> runRunnableStep(finish, it))
            .onError(it -> executeRunnable(finish, it));
    // Returns at once; the chain may still be running when the caller gets the handle.
    return launchSession;
  }



  private static Object runWarmupStep(BandwidthSession session, DetectRequest detectRequest, Object it) {
    return new SdkInitStep().execute(session, detectRequest);
  }

  private static Object runCheckStep(BandwidthSession session, DetectRequest detectRequest, Object it) {
    return new MediaServerFetcher().getMediaServers(session, detectRequest);
  }

  private static Object runNetworkStep(BandwidthSession session, DetectRequest detectRequest, Object it) {
    return new BandwidthLauncher().detectBandwidth(session, detectRequest);
  }

  private static Object runPlayerStep(BandwidthSession session, DetectRequest detectRequest, Object it) {
    return new LatencyLaunchTask().launch(session, detectRequest);
  }

  private static Object runUpdateStep(BandwidthSession session, DetectRequest detectRequest, Object it) {
    return new UpdateStep().execute(session, detectRequest);
  }

  private static Object runReportStep(LaunchSession launchSession, BandwidthSession session, DetectRequest detectRequest, Object it) {
    return new ReportStep(launchSession).requestTicket(session, detectRequest);
  }

  private static Object runCleanupStep(LaunchSession launchSession, BandwidthSession session, DetectRequest detectRequest, Object it) {
    return new CleanupStep(launchSession).startQueue(session, detectRequest);
  }

  private static Object runRunnableStep(Runnable runnable, Object it) {
    runnable.run();
    // Runs finish, then passes the previous result through unchanged.
    return it;
  }

  private static void executeRunnable(Runnable runnable, Object it) {
    runnable.run();
  }

  private void finishLaunch(LaunchSession launchSession, DetectRequest detectRequest) {
    TimeKeeper.mark("launcher_end");
    launchSession.finish();
    detectRequest.callback.onDetach(detectRequest);
    // The identity check keeps a finishing request from clearing a different request that has
    // since become handlingTask.
    if (detectRequest == handlingTask) {
      handlingTask = null;
    }
    Logger.info("Launcher", "proceed end", detectRequest, handlingTask);
  }
}
