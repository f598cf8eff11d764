/*
 * Search click event for an investor, adding the search flag, the investor id and name, and a
 * one-based rank.
 */
package com.velvorix.topfun.event.search;

import com.velvorix.topfun.event.BaseEvent;

public class InvestorClickedEvent extends BaseEvent {
    public String searchFlag;
    public String investorId;
    public String investorName;
    public int rank;
}
