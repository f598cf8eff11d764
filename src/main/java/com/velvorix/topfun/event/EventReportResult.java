/*
 * Response from the event-record endpoint, holding only an integer success field.
 */
package com.velvorix.topfun.event;

import java.io.Serializable;

public class EventReportResult implements Serializable {
    public int success;
}
