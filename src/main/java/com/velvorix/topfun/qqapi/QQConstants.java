/*
 * Declares an empty interface named QQConstants.
 */
package com.velvorix.topfun.qqapi;

public interface QQConstants {
}
