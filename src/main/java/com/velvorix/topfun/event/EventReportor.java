/*
 * Sends each event by two routes. It posts the event string to the app's event endpoint, and it
 * records the event id with MobclickAgent analytics.
 */
package com.velvorix.topfun.event;

import android.content.Context;

import com.velvorix.topfun.app.AppProxy;
import com.velvorix.topfun.event.service.EventService;
import com.velvorix.topfun.utils.AppLogUtil;
import com.umeng.analytics.MobclickAgent;

public class EventReportor {

    private static EventService eventService = AppProxy.getInstance().getRestAdapter().create(EventService.class);

    public static void report(Context mContext, String eventId, String event) {
        AppLogUtil.e("EVENTID:" + eventId);

        AppLogUtil.e("EVENT:" + event);

        // Both the result and any error are dropped, so a failed post never reaches the caller and
        // does not stop the analytics call below.
        eventService.event(new EventReportRequest(event)).subscribe(result -> {
        }, throwable -> {
        });
        MobclickAgent.onEvent(mContext, eventId);
    }
}
