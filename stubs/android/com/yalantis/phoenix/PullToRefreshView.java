// Stand-in for the Phoenix pull-to-refresh layout (com.yalantis:phoenix), which no registry here serves:
// a plain FrameLayout around one list; dragging down while the list is at its top asks for a refresh.
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullToRefreshView extends FrameLayout {

    private static final int TRIGGER_DP = 64;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private final int touchSlop;
    private final float triggerDistance;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Only sets the flag and draws nothing, whereas the Phoenix view shows or hides its refresh
     * animation here.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private View list() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean listAtTop() {
        View list = list();
        return list == null || !list.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop && listAtTop()) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        float pulled = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && pulled > touchSlop && listAtTop()) {
                    dragging = true;
                }
                if (dragging && list() != null) {
                    list().setTranslationY(Math.max(0f, Math.min(pulled, triggerDistance * 2)) / 2f);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (list() != null) {
                    list().setTranslationY(0f);
                }
                if (dragging && pulled > triggerDistance) {
                    dragging = false;
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (list() != null) {
                    list().setTranslationY(0f);
                }
                dragging = false;
                return true;
        }
        return true;
    }
}
