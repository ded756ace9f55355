/*
 * Drives the float ball with simulated touches and clicks under Robolectric, where the main looper
 * is paused and idle moves its clock forward to run posted or delayed work. Each test builds a new
 * FloatView in setUp and feeds events through its dispatchTouchEvent. It then checks the
 * FloatDragView's dragging and hidden flags, the ball's FrameLayout margins and which side menu is
 * visible.
 */
package com.sysaria.sdk.external.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.utils.DeviceUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The float ball as UserCenterManager builds it: FloatView placed and dragged by FloatDragView. */
@RunWith(RobolectricTestRunner.class)
public class FloatDragViewTest {
    private Activity activity;
    private FloatView floatView;
    private FloatDragView drag;
    private int margin;

    @Before
    public void setUp() {
        // ResourceHelper is given this activity before the ball is built, and every id lookup in
        // these tests goes through it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.init(activity);
        floatView = new FloatView(activity);
        floatView.initFloatView(activity);
        // Lets whatever initFloatView posted to the main looper run before the drag helper and the
        // layout params are read.
        idle(100);
        drag = floatView.getFloatDragView();
        // The gap the ball keeps from the edge, converted from 4 dp; tests compare leftMargin with
        // it.
        margin = DeviceUtils.dip2px(activity, 4);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams) floatView.getLayoutParams();
    }

    /** A finger at screen point (rawX, rawY) that stays on the ball's own spot, as a dragged view does. */
    private void touch(int action, float rawX, float rawY) {
        touch(action, rawX, rawY, 10, 10);
    }

    /**
     * obtain sets both coordinate pairs to rawX/rawY, and setLocation then moves only the
     * view-local pair, so the event carries the screen point and the point inside the ball
     * separately. The event is recycled right after dispatch, so nothing may keep a reference to
     * it.
     */
    private void touch(int action, float rawX, float rawY, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.setLocation(x, y);
        floatView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap() {
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        touch(MotionEvent.ACTION_UP, 20, 300);
        // Gives the click and the menu's opening time to run before a test checks them.
        idle(100);
    }

    private int menuVisibility(String side) {
        return floatView.findViewById(ResourceHelper.getViewId(side)).getVisibility();
    }

    @Test
    public void aShortMoveIsATapThatOpensTheMenuAwayFromTheEdge() {
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        // A one-pixel move stays below what counts as a drag, so the release is handled as a
        // click.
        touch(MotionEvent.ACTION_MOVE, 21, 301);
        touch(MotionEvent.ACTION_UP, 21, 301);
        idle(100);
        assertFalse(drag.isDragging());
        assertEquals(View.VISIBLE, menuVisibility("fl_right"));
        assertEquals(margin, params().leftMargin);
    }

    @Test
    public void anOpenMenuStopsDraggingAndTucking() {
        tap();
        int top = params().topMargin;
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        // A large move with the finger at a new spot inside the ball; while the menu is open it
        // must leave topMargin as it was.
        touch(MotionEvent.ACTION_MOVE, 200, 400, 190, 110);
        touch(MotionEvent.ACTION_UP, 200, 400, 190, 110);
        assertFalse(drag.isDragging());
        assertEquals(top, params().topMargin);
        // Five seconds would let any delayed tuck run, yet the open menu keeps the ball from
        // hiding.
        idle(5000);
        assertFalse(drag.isHidden());
        assertEquals(View.VISIBLE, menuVisibility("fl_right"));
    }

    @Test
    public void aTapWhileTheMenuFoldsAwayOpensItAgain() {
        tap();
        // The first click starts folding the menu, and the second one, sent straight after, must
        // reopen it rather than be lost.
        idle(400);
        floatView.performClick();
        floatView.performClick();
        idle(400);
        assertEquals(View.VISIBLE, menuVisibility("fl_right"));
        assertNotNull(floatView.findViewById(ResourceHelper.getViewId("ll_menu_1")));
    }
}
