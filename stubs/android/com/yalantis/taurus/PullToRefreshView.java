// Stand-in for the Taurus pull-to-refresh layout (com.yalantis:taurus), which no registry here serves:
// the same plain layout as the Phoenix stand-in, under Taurus's names.
package com.yalantis.taurus;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshView extends com.yalantis.phoenix.PullToRefreshView {

    /**
     * Extends Phoenix's listener, so the inherited setOnRefreshListener also accepts Phoenix
     * listeners, unlike the Taurus library's.
     */
    public interface OnRefreshListener extends com.yalantis.phoenix.PullToRefreshView.OnRefreshListener {
    }

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
