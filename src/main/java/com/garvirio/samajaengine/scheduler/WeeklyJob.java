/*
 * Runs a task once a week through Firebase JobDispatcher. Each run calls the subclass hook and
 * then reschedules the same job class, tag and weekday, so the chain keeps going. Subclasses
 * supply the work, the job class, the tag and the day, and the first run needs a call to schedule
 * from elsewhere.
 */
package com.garvirio.samajaengine.scheduler;

import android.content.Context;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.garvirio.samajaengine.Utils;

import timber.log.Timber;

public abstract class WeeklyJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        onRunWeeklyJob();
        // Rescheduling after the work keeps the weekly chain alive, and replaceCurrent makes the
        // new job supersede any pending job with the same tag.
        schedule(getApplicationContext(), getJobClass(), getTag(), getScheduledDay());
        // False tells the dispatcher the work finished synchronously and nothing is left running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    abstract void onRunWeeklyJob();

    abstract Class getJobClass();

    abstract String getTag();

    abstract int getScheduledDay();

    static void schedule(Context context, Class serviceClass, String tag, int day) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // This is the delay in seconds until the next target weekday as Utils computes it, so 2.5
        // days ahead gives 216000.
        long waitTime = (Utils.getNextWeekday(day).getTimeInMillis() - System.currentTimeMillis()) / 1000;
        Timber.e("waitTime " + waitTime);
        waitTime = (int) waitTime;
        Timber.e("waitTime " + waitTime);
        Job job = dispatcher.newJobBuilder()
                .setService(serviceClass)
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.executionWindow((int) waitTime, (int) waitTime + 60))
                .setReplaceCurrent(true)
                .setTag(tag)
                .build();
        dispatcher.mustSchedule(job);
    }
}
