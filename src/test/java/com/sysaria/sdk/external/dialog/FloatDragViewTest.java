package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.utils.DeviceUtils;
import java.time.Duration;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FloatDragViewTest {
    private Activity activity;
    private FloatView floatView;
    private FloatDragView drag;
    private int margin;

    @Before
    public void setUp() {
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.init(this.activity);
        this.floatView = new FloatView(this.activity);
        this.floatView.initFloatView(this.activity);
        this.idle(100L);
        this.drag = this.floatView.getFloatDragView();
        this.margin = DeviceUtils.dip2px(this.activity, (int)4);
    }

    private void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private FrameLayout.LayoutParams params() {
        return (FrameLayout.LayoutParams)this.floatView.getLayoutParams();
    }

    private void touch(int action, float rawX, float rawY) {
        this.touch(action, rawX, rawY, 10.0f, 10.0f);
    }

    private void touch(int action, float rawX, float rawY, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0L, 0L, (int)action, (float)rawX, (float)rawY, (int)0);
        event.setLocation(x, y);
        this.floatView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap() {
        this.touch(0, 20.0f, 300.0f);
        this.touch(1, 20.0f, 300.0f);
        this.idle(100L);
    }

    private int menuVisibility(String side) {
        return this.floatView.findViewById(ResourceHelper.getViewId(side)).getVisibility();
    }

    @Test
    public void theBallStartsOnTheDecorViewAtTheLeftEdge() {
        Assert.assertSame(this.activity.getWindow().getDecorView(), this.floatView.getParent());
        Assert.assertEquals(this.margin, this.params().leftMargin);
        Assert.assertEquals((DeviceUtils.getScreenHeight(this.activity) / 2), this.params().topMargin);
        Assert.assertTrue(this.drag.isMenuOnRight());
    }

    @Test
    public void aDragFollowsTheFingerSnapsToTheNearerEdgeAndOpensNoMenu() {
        int top = this.params().topMargin;
        int parentWidth = this.drag.getParentWidth();
        this.touch(0, 20.0f, 300.0f);
        this.touch(2, parentWidth - 60, 250.0f);
        Assert.assertTrue(this.drag.isDragging());
        Assert.assertEquals((top - 50), this.params().topMargin);
        this.touch(1, parentWidth - 60, 250.0f);
        this.idle(100L);
        Assert.assertEquals((parentWidth - this.floatView.getWidth() - this.margin), this.params().leftMargin);
        Assert.assertFalse(this.drag.isMenuOnRight());
        Assert.assertEquals(8L, this.menuVisibility("fl_left"));
        Assert.assertEquals(8L, this.menuVisibility("fl_right"));
    }

    @Test
    public void aShortMoveIsATapThatOpensTheMenuAwayFromTheEdge() {
        this.touch(0, 20.0f, 300.0f);
        this.touch(2, 21.0f, 301.0f);
        this.touch(1, 21.0f, 301.0f);
        this.idle(100L);
        Assert.assertFalse(this.drag.isDragging());
        Assert.assertEquals(0L, this.menuVisibility("fl_right"));
        Assert.assertEquals(this.margin, this.params().leftMargin);
    }

    @Test
    public void anOpenMenuStopsDraggingAndTucking() {
        this.tap();
        int top = this.params().topMargin;
        this.touch(0, 20.0f, 300.0f);
        this.touch(2, 200.0f, 400.0f, 190.0f, 110.0f);
        this.touch(1, 200.0f, 400.0f, 190.0f, 110.0f);
        Assert.assertFalse(this.drag.isDragging());
        Assert.assertEquals(top, this.params().topMargin);
        this.idle(5000L);
        Assert.assertFalse(this.drag.isHidden());
    }

    @Test
    public void leftAloneItTucksHalfAwayAndATapOnlyBringsItBack() {
        this.idle(3500L);
        Assert.assertTrue(this.drag.isHidden());
        Assert.assertEquals((-this.floatView.getWidth() / 2), this.params().leftMargin);
        this.tap();
        Assert.assertFalse(this.drag.isHidden());
        Assert.assertEquals(this.margin, this.params().leftMargin);
        Assert.assertEquals(8L, this.menuVisibility("fl_right"));
    }
}
