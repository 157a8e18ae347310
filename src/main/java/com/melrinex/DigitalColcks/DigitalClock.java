/*
 * Text view that shows the current wall-clock time and updates itself once a second while it is
 * attached to a window. Attaching builds a Handler and a self-reposting Runnable and runs it at
 * once. Each run formats the shared Calendar with format and schedules the next run. Detaching
 * sets stopped, so the next pending run returns without reposting.
 */
package com.melrinex.DigitalColcks;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatTextView;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Calendar;

public class DigitalClock extends AppCompatTextView {
    private Calendar calendar;
    private Handler tickHandler;
    private Runnable tickRunnable;
    /**
     * Pattern for android.text.format.DateFormat. It is read on every tick, so a setFormat call
     * shows within a second.
     */
    private String format = "hh:mm";
    private boolean stopped = false;

    public DigitalClock(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initCalendar(context);
    }

    private void initCalendar(Context context){
        if(calendar == null){
            calendar = Calendar.getInstance();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        stopped = false;
        super.onAttachedToWindow();
        tickHandler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // 退出
                if(stopped) return;
                // 获取系统时间
                calendar.setTimeInMillis(System.currentTimeMillis());
                // 格式化，默认格式不需要设定
                setText(DateFormat.format(format, calendar));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // 1000 毫秒，每秒执行一次
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                Log.d("DigitalClock",now+"");
                Log.d("DigitalClock",next+"");
                Log.d("DigitalClock",calendar.getTimeInMillis()+"");
                tickHandler.postAtTime(tickRunnable, next);
            }
        };
        // Running it directly draws the time at once instead of waiting up to a second.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopped = true;
    }

    public void setFormat(String format){
        this.format = format;
    }

}
