/*
 * Template for event builders. report asks the subclass for an event and a context, then sends the
 * event serialised to JSON, using the event's type as its id.
 */
package com.velvorix.topfun.event.builder;

import android.content.Context;

import com.velvorix.topfun.event.BaseEvent;
import com.velvorix.topfun.event.EventReportor;
import com.velvorix.topfun.utils.JSONUtil;

public abstract class BaseEventReportorBuilder<T extends BaseEvent> implements IEventBuilder {

    @Override
    public void report() {
        T event = produceEvent();
        // Subclasses return null when their inputs are missing, and in that case nothing is sent
        // at all.
        if (event != null) {
            EventReportor.report(getContext(), event.type, JSONUtil.gson.toJson(event));
        }
    }

    protected abstract T produceEvent();

    protected abstract Context getContext();


}
