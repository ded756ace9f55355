package com.sysaria.sdk.external.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.playtime.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseDialog's settings, applied when a real SDK dialog is shown on an activity. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceHelper.init(activity);
    }

    private Dialog show(BaseDialog dialog) {
        dialog.show(activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    @Test
    public void exitDialogShowsItsLayoutAndBackToGameClosesIt() {
        ExitDialog dialog = ExitDialog.newInstance();
        Dialog shown = show(dialog);
        assertTrue(shown.isShowing());
        shown.findViewById(ResourceHelper.getViewId("tv_back_game")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void outsideTouchAndWidthRatioAreAppliedOnShow() {
        BaseDialog dialog = ExitDialog.newInstance().setCancelableOutside(false);
        dialog.setWidthRatio(0.9f);
        Dialog shown = show(dialog);
        assertFalse(shadowOf(shown).isCancelableOnTouchOutside());
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
        assertEquals(width, shown.getWindow().getAttributes().width);

        Dialog plain = show(ExitDialog.newInstance());
        assertTrue(shadowOf(plain).isCancelableOnTouchOutside());
    }

    @Test
    public void notCancelableStaysSoWithOutsideTouchOn() {
        ExitDialog dialog = ExitDialog.newInstance();
        dialog.setCancelable(false);
        assertFalse(shadowOf(show(dialog)).isCancelableOnTouchOutside());
    }

    @Test
    public void fullScreenFillsTheWindow() {
        LinkPayDialog dialog = LinkPayDialog.newInstance("about:blank");
        dialog.setFullScreen(true);
        WindowManager.LayoutParams attributes = show(dialog).getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.height);
    }

    @Test
    public void dismissIgnoresANeverShownDialogAndCancelsAPendingOne() {
        LoadingDialog.newInstance().dismiss();
        LoadingDialog loading = LoadingDialog.newInstance();
        loading.show(activity.getFragmentManager());
        loading.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isAdded());
        assertNull(loading.getDialog());
    }

    @Test
    public void noticeShowsCloseAndTitleAsSetAndReportsItsDetach() {
        GameNoticeDialog notice = GameNoticeDialog.newInstance("<p>公告</p>");
        final boolean[] dismissed = {false};
        notice.setDismissListener(new GameNoticeDialog.DismissListener() {
            @Override
            public void onDismiss() {
                dismissed[0] = true;
            }
        });
        notice.setCloseVisible(true);
        Dialog shown = show(notice);
        assertEquals(View.VISIBLE, shown.findViewById(ResourceHelper.getViewId("fl_close")).getVisibility());
        assertEquals(View.GONE, shown.findViewById(ResourceHelper.getViewId("tv_title")).getVisibility());
        assertFalse(notice.isDialogDetached());
        shown.findViewById(ResourceHelper.getViewId("fl_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notice.isDialogDetached());
        assertTrue(dismissed[0]);
    }
}
