/*
 * Job entry point that runs the same PushManager.keepAlive check as the alarm path when the
 * scheduler starts the job.
 */
package com.netease.android.cloudgame.enhance.push;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.netease.cloudgame.tv.support.Logger;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.log(JobSchedulerService.class.getSimpleName(), "onStartJob");
        // The returned value tells the system whether work is still in progress after this method
        // returns.
        return PushManager.keepAlive(this);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False tells the scheduler not to retry the job when it is stopped early.
        return false;
    }

}
