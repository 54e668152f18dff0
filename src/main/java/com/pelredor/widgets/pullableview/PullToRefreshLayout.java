/*
 * Watches touch events before they reach the first child. A pull starts once a vertical move
 * passes the touch slop in a direction the child allows. After that the child is moved by half the
 * drag and the layout consumes the gesture. On release, the sign of the last drag picks onRefresh
 * or onLoadMore. The listener must later call refreshFinish or loadmoreFinish to put the child
 * back.
 */
package com.pelredor.widgets.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.pelredor.jsmodel.BridgeWebView;

/**
 * Holds the web view. A drag down while it is at its top and may pull down asks for a refresh; a
 * drag up at its bottom while it may pull up asks for more. Any other touch goes to the web view.
 */
public class PullToRefreshLayout extends RelativeLayout {
    private OnRefreshListener onRefreshListener;
    /**
     * Y of the last ACTION_DOWN; every drag distance is measured from it.
     */
    private float downY;
    /**
     * Last drag distance while pulling; its sign picks refresh or load more on release.
     */
    private float pullDistance;
    private boolean pulling;
    /**
     * Minimum move in pixels before a drag counts as a pull, taken from the system configuration.
     */
    private final int touchSlop;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        // Only a BridgeWebView child can start a pull; any other child, or none, gets every event
        // through unchanged.
        BridgeWebView pullable = child instanceof BridgeWebView ? (BridgeWebView) child : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDistance = 0;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A downward drag (dy > 0) asks canPullDown and an upward one asks canPullUp; once
                // pulling starts, this check is not made again.
                if (!pulling && pullable != null && Math.abs(dy) > touchSlop
                        && (dy > 0 ? pullable.canPullDown() : pullable.canPullUp())) {
                    pulling = true;
                    // Sends the child a cancel copy of the current event so it drops its own
                    // scroll or press before the layout takes the gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    pullDistance = dy;
                    // Moves the content by half the finger's travel; for example, a 200 px drag
                    // down shifts it 100 px.
                    child.setTranslationY(dy / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // A cancelled gesture ends the pull without calling the listener, and the
                    // translation stays in place.
                    if (onRefreshListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // A positive last drag was a pull down and asks for a refresh; any other
                        // value asks for more.
                        if (pullDistance > 0) {
                            onRefreshListener.onRefresh(this);
                        } else {
                            onRefreshListener.onLoadMore(this);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    //刷新结束，内容回到原位
    public void refreshFinish(int refreshResult) {
        reset();
    }

    //加载结束，内容回到原位
    public void loadmoreFinish(int refreshResult) {
        reset();
    }

    /**
     * Clears the distance and returns the first child to its resting position; no other code sets
     * the translation back to zero.
     */
    private void reset() {
        pullDistance = 0;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
