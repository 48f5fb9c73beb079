/*
 * Receives timeline greets one page at a time, with the page number.
 */
package com.talribex.swingers.view;

import com.talribex.swingers.model.entity.TimelineGreet;

import java.util.List;

public interface TimelineGreetView extends LoadMoreView {

    void showGreets(List<TimelineGreet> list, int page);

}
