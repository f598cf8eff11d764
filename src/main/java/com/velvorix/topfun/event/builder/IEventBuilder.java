/*
 * Single-method contract for anything that can build and send an event.
 */
package com.velvorix.topfun.event.builder;

public interface IEventBuilder {
    void report();
}
