/*
 * Worker whose only job is to start AmoldDisplayService. On Android 8.0 and later it uses
 * startForegroundService, which lets a background caller start a service that then goes
 * foreground. It reports success without checking whether the start worked.
 */
package com.melrinex.Services;

import android.support.v4.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WorkManagers extends Worker {
    Context context;
    public WorkManagers(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context=context;
    }

    @Override
    public Result doWork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, new Intent(getApplicationContext(), AmoldDisplayService.class));
        } else {
            Intent intent = new Intent(context, AmoldDisplayService.class);
            getApplicationContext().startService(intent);
        }
        return Result.success();
    }
}
