/*
 * Topic id and name read from a push payload, passed as a Serializable extra.
 */
package com.velvorix.topfun.push.model;

import java.io.Serializable;

/**
 * 消息推送自定义负载bean
 */
public class PushTopicBean implements Serializable{

    public String topicId;
    public String topicName;
}
