package com.velvorix.topfun.adapter;

import android.view.View;

import com.velvorix.topfun.bean.Tag;

class SlideDelAdapter$1
  implements View.OnClickListener
{
  final SlideDelAdapter adapter;
  final int position;
  final Tag item;

  /**
   * The position is fixed when the listener is built and may be stale by click time, so a click
   * removes the item itself, and only the first click acts.
   */
  SlideDelAdapter$1(SlideDelAdapter adapter, int position, Tag item)
  {
    this.adapter = adapter;
    this.position = position;
    this.item = item;
  }

  public void onClick(View view)
  {
    // The row is removed locally before the unsubscribe call, and the slid-open row is closed
    // before the list redraws.
    if (!this.adapter.list.remove(this.item)) {
      return;
    }
    this.adapter.mediaItemModel.unsubscribe(this.item);
    this.adapter.slideView.slideBack();
    this.adapter.notifyDataSetChanged();
  }
}
