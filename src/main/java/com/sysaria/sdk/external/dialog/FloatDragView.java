/*
 * Attaches a floating view to an activity's decor view and positions it only through the left and
 * top margins of FrameLayout params. A touch becomes a drag once it passes the touch slop. When
 * stickToEdge is set, a released drag snaps to the nearer side. A runnable posted on the view with
 * a delay tucks the view half off screen. The menu state arrives through updateMenuState,
 * updateDragState and onMenuCollapsed, and these gate both the drag and the tuck.
 */
package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Puts the float view on the activity's decor view and moves it with FrameLayout margins: it
 * follows a drag, snaps to the nearer side edge and, left alone for a while, tucks half of
 * itself off screen. Nothing moves or tucks while the menu is open.
 */
public class FloatDragView implements View.OnTouchListener {
    /**
     * Milliseconds of inactivity before the view tucks, since the value is passed to postDelayed.
     */
    private static final long TUCK_DELAY = 3000;

    private final Activity activity;
    private final View dragView;
    private final int edgeMargin;
    private final boolean stickToEdge;
    /**
     * Pixels a finger must move before a touch counts as a drag, taken from the system
     * ViewConfiguration.
     */
    private final int touchSlop;

    /**
     * Starts true because the constructor places the view at the left edge.
     */
    private boolean onLeft = true;
    /**
     * While the view is hidden, a touch cannot start a drag.
     */
    private boolean hidden;
    /**
     * Stays true after ACTION_UP until the next ACTION_DOWN, so a click handler that runs on
     * release can still see that the gesture was a drag.
     */
    private boolean dragging;
    /**
     * Set only by updateMenuState and cleared only by onMenuCollapsed.
     */
    private boolean menuOpen;
    private boolean dragEnabled = true;
    private float downX, downY;
    /**
     * Margins captured at ACTION_DOWN. Each move adds the total finger offset to these values, so
     * every position is measured from the start of the gesture.
     */
    private int downLeft, downTop;

    /**
     * Checks menuOpen when it fires, because the menu may have opened after the tuck was posted.
     */
    private final Runnable tuck = new Runnable() {
        @Override
        public void run() {
            if (!menuOpen) {
                setHidden(true);
            }
        }
    };

    private FloatDragView(FloatDragBuilder builder) {
        activity = builder.activity;
        dragView = builder.view;
        edgeMargin = builder.edgeMargin;
        stickToEdge = builder.stickToEdge;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The cast requires the decor view to be a FrameLayout, which the margin-based positioning
        // also relies on.
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // The view starts edgeMargin from the left edge, at defaultY.
        decor.addView(dragView, params(edgeMargin, builder.defaultY));
        dragView.setOnTouchListener(this);
        // The tuck countdown starts at once, before any touch.
        scheduleTuck();
    }

    /**
     * Builds fresh params on every call, so the right and bottom margins are always 0 and both
     * sizes stay WRAP_CONTENT.
     */
    private FrameLayout.LayoutParams params(int left, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, 0, 0);
        return params;
    }

    private FrameLayout.LayoutParams current() {
        return (FrameLayout.LayoutParams) dragView.getLayoutParams();
    }

    private void moveTo(int left, int top) {
        dragView.setLayoutParams(params(left, top));
    }

    private void scheduleTuck() {
        // Cancelling first keeps at most one tuck pending, so each call restarts the full delay.
        dragView.removeCallbacks(tuck);
        // Without stickToEdge the view never tucks.
        if (stickToEdge) {
            dragView.postDelayed(tuck, TUCK_DELAY);
        }
    }

    /** Takes the side whose half holds the view's centre, edgeMargin inside the edge. */
    private void snapToEdge() {
        int left = current().leftMargin;
        int width = dragView.getWidth();
        // For example, with a parent 1080 wide and a view 120 wide at left 500, the centre at 560
        // is not below 540, so the view goes right, to 1080 - 120 - edgeMargin.
        onLeft = left + width / 2 < getParentWidth() / 2;
        moveTo(onLeft ? edgeMargin : getParentWidth() - width - edgeMargin, current().topMargin);
    }

    /** Drags are measured in raw screen coordinates; the click that ends a drag is ignored by FloatView. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = event.getRawX();
                downY = event.getRawY();
                downLeft = current().leftMargin;
                downTop = current().topMargin;
                // A pending tuck is cancelled while the finger is down and rescheduled on release.
                dragView.removeCallbacks(tuck);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A drag starts only after the finger leaves the slop square, and never while the
                // view is hidden or dragging is disabled.
                if (!dragging && dragEnabled && !hidden && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) dragView.getParent();
                    // Only the vertical position is clamped to the parent. For example, downTop
                    // 100 with dy -150 gives top 0. The horizontal position is not clamped;
                    // snapToEdge corrects it on release when stickToEdge is set.
                    int maxTop = Math.max(0, parent.getHeight() - dragView.getHeight());
                    int top = Math.min(Math.max(0, downTop + (int) dy), maxTop);
                    moveTo(downLeft + (int) dx, top);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && stickToEdge) {
                    snapToEdge();
                }
                // No tuck is scheduled while the menu is open.
                if (!menuOpen) {
                    scheduleTuck();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Shows the view again and restarts the tuck delay.
     */
    public void reveal() {
        setHidden(false);
        scheduleTuck();
    }

    public boolean isDragging() {
        return dragging;
    }

    /** The menu opens away from the edge: to the right of a view on the left edge. */
    public boolean isMenuOnRight() {
        return onLeft;
    }

    public void onMenuCollapsed() {
        menuOpen = false;
        scheduleTuck();
    }

    /** Gets the menu state from before the toggle. */
    public void updateMenuState(boolean wasExpanded) {
        // Only opening is handled here: a menu that was collapsed is now open, so the pending tuck
        // is cancelled. Closing is reported through onMenuCollapsed.
        if (!wasExpanded) {
            menuOpen = true;
            dragView.removeCallbacks(tuck);
        }
    }

    /** Gets the menu state from before the toggle: an opening menu stops dragging. */
    public void updateDragState(boolean wasExpanded) {
        // Opening (wasExpanded false) disables dragging, and closing re-enables it.
        dragEnabled = wasExpanded;
    }

    public int getParentWidth() {
        // Uses the full display width, not the width of the decor view.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public View getDragView() {
        return dragView;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        // getWidth returns 0 before the view is laid out, so positions computed then ignore the
        // view's size.
        int width = dragView.getWidth();
        int left = onLeft ? edgeMargin : getParentWidth() - width - edgeMargin;
        if (hidden) {
            // When visible, the view sits edgeMargin inside its edge. When hidden, half its width
            // is off screen: for a view 120 wide on a 1080 display, left becomes -60 on the left
            // side and 1080 - 60 = 1020 on the right side.
            left = onLeft ? -width / 2 : getParentWidth() - width / 2;
        }
        moveTo(left, current().topMargin);
    }

    /** Display metrics already follow the new orientation, so the edge is found from them. */
    public void updatePosition(int left, int top, boolean landscape) {
        // Snapping after the move keeps the given top but may replace the given left, because the
        // side is chosen from the new left.
        moveTo(left, top);
        if (stickToEdge) {
            snapToEdge();
        }
        scheduleTuck();
    }

    /**
     * Builder fields default to 0 and false. The activity and the view must be set before build,
     * since the constructor uses both right away.
     */
    public static class FloatDragBuilder {
        private Activity activity;
        private int edgeMargin;
        private int defaultY;
        private boolean stickToEdge;
        private View view;

        public FloatDragBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public FloatDragBuilder setEdgeMargin(int edgeMargin) {
            this.edgeMargin = edgeMargin;
            return this;
        }

        public FloatDragBuilder setDefaultY(int defaultY) {
            this.defaultY = defaultY;
            return this;
        }

        public FloatDragBuilder setStickToEdge(boolean stickToEdge) {
            this.stickToEdge = stickToEdge;
            return this;
        }

        public FloatDragBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Construction attaches the view to the window and starts the tuck timer, so build has
         * side effects beyond creating the object.
         */
        public FloatDragView build() {
            return new FloatDragView(this);
        }
    }
}
