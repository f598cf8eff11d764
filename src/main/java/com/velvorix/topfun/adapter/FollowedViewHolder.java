/*
 * Adds nothing to FansViewHolder; it has the same fields under another type.
 */
package com.velvorix.topfun.adapter;

class FollowedViewHolder extends FansViewHolder {
}
