/*
 * Common fields shared by every reported event: a type name, a timestamp and a user id.
 */
package com.velvorix.topfun.event;

import java.io.Serializable;

public class BaseEvent implements Serializable {
    public String type;
    public long time;
    public String userId;
}
