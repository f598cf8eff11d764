/*
 * Request body that wraps one event string for the event-record endpoint.
 */
package com.velvorix.topfun.event;

public class EventReportRequest {
    public String event;

    public EventReportRequest(String event){
        this.event = event;
    }
}
