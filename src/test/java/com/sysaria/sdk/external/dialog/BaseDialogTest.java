package com.sysaria.sdk.external.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.init(this.activity);
    }

    private Dialog show(BaseDialog dialog) {
        dialog.show(this.activity.getFragmentManager());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    @Test
    public void exitDialogShowsItsLayoutAndBackToGameClosesIt() {
        ExitDialog dialog = ExitDialog.newInstance();
        Dialog shown = this.show(dialog);
        Assert.assertTrue(shown.isShowing());
        shown.findViewById(ResourceHelper.getViewId((String)"tv_back_game")).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Assert.assertFalse(shown.isShowing());
        Assert.assertFalse(dialog.isAdded());
    }

    @Test
    public void outsideTouchAndWidthRatioAreAppliedOnShow() {
        BaseDialog dialog = ExitDialog.newInstance().setCancelableOutside(false);
        dialog.setWidthRatio(0.9f);
        Dialog shown = this.show(dialog);
        Assert.assertFalse(Shadows.shadowOf(shown).isCancelableOnTouchOutside());
        int width = (int)((float)this.activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
        Assert.assertEquals(width, shown.getWindow().getAttributes().width);
        Dialog plain = this.show(ExitDialog.newInstance());
        Assert.assertTrue(Shadows.shadowOf(plain).isCancelableOnTouchOutside());
    }

    @Test
    public void notCancelableStaysSoEvenWithOutsideTouchOn() {
        ExitDialog dialog = ExitDialog.newInstance();
        dialog.setCancelable(false);
        Assert.assertFalse(Shadows.shadowOf(this.show(dialog)).isCancelableOnTouchOutside());
    }

    @Test
    public void fullScreenFillsTheWindow() {
        LinkPayDialog dialog = LinkPayDialog.newInstance((String)"about:blank");
        dialog.setFullScreen(true);
        WindowManager.LayoutParams attributes = this.show(dialog).getWindow().getAttributes();
        Assert.assertEquals(-1L, attributes.width);
        Assert.assertEquals(-1L, attributes.height);
    }

    @Test
    public void dismissIgnoresANeverShownDialogAndRemovesAPendingOne() {
        LoadingDialog.newInstance().dismiss();
        LoadingDialog loading = LoadingDialog.newInstance();
        loading.show(this.activity.getFragmentManager());
        loading.dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Assert.assertFalse(loading.isAdded());
        Assert.assertEquals(null, loading.getDialog());
    }

    @Test
    public void noticeShowsCloseAndTitleAsSetAndReportsItsDetach() {
        GameNoticeDialog notice = GameNoticeDialog.newInstance((String)"<p>\u516c\u544a</p>");
        final boolean[] dismissed = new boolean[]{false};
        notice.setDismissListener(new GameNoticeDialog.DismissListener(){

            public void onDismiss() {
                dismissed[0] = true;
            }
        });
        notice.setCloseVisible(true);
        Dialog shown = this.show(notice);
        Assert.assertEquals(0L, shown.findViewById(ResourceHelper.getViewId((String)"fl_close")).getVisibility());
        Assert.assertEquals(8L, shown.findViewById(ResourceHelper.getViewId((String)"tv_title")).getVisibility());
        Assert.assertFalse(notice.isDialogDetached());
        shown.findViewById(ResourceHelper.getViewId((String)"fl_close")).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Assert.assertTrue(notice.isDialogDetached());
        Assert.assertTrue(dismissed[0]);
    }
}
