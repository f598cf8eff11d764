/*
 * Request body for the head-image token call, with a device id and a timestamp.
 */
package com.velvorix.topfun.login.model;

import java.io.Serializable;

public class  RegisterToken  implements Serializable {

    public String deviceId;
    public long timeStamp;
}
