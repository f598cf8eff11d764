/*
 * Gives adapters a findViewById whose cast is taken from the caller's type; a wrong type fails
 * only at run time.
 */
package com.velvorix.topfun.base;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters.
 */
public abstract class YLBBaseAdapter extends BaseAdapter {

    @SuppressWarnings("unchecked")
    public <T extends View> T get(View convertView, int id) {
        return (T) convertView.findViewById(id);
    }
}
