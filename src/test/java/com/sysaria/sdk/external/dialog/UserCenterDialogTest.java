/*
 * Runs the SDK's user center dialog against SzTesting, which is started and initialised before
 * each test and stopped after it. One test follows the login page's links and back buttons and
 * checks that every page change stays in the same dialog fragment and window, with the login page
 * object reused. Another opens a page directly and checks that it closes instead of going back.
 * The last checks that an AppDialog subclass with its own layout hands its views to the listener
 * it was given.
 */
package com.sysaria.sdk.external.dialog;

import static com.sysaria.sdk.external.SzTesting.click;
import static com.sysaria.sdk.external.SzTesting.idle;
import static com.sysaria.sdk.external.SzTesting.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.SzTesting;
import com.sysaria.sdk.external.basedialog.AppDialog;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.DialogListener;
import com.sysaria.sdk.external.basedialog.ViewHelper;
import com.sysaria.sdk.external.playtime.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user center's pages, switched inside one dialog as the login page's links do. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogTest {
    private SzTesting sz;

    @Before
    public void setUp() throws Exception {
        sz = new SzTesting();
        sz.start();
        sz.init();
    }

    @After
    public void tearDown() throws Exception {
        sz.stop();
    }

    @Test
    public void loginPageLinksSwitchPagesInOneDialogAndBackReusesThePage() {
        SysaRiaSDK.getInstance().login(sz.activity);
        // login shows the dialog; the window and the login page are kept so later steps can prove
        // that switching never replaced them.
        UserCenterDialog dialog = sz.dialog(UserCenterDialog.class);
        Dialog window = dialog.getDialog();
        DialogPage loginPage = dialog.getTemplate(DialogTemplateType.LOGIN_LAYOUT);
        assertNotNull(view(dialog, "tv_register_user"));

        // The register link replaces the login page's content, so the login page's own link is
        // gone until back is pressed.
        click(dialog, "tv_register_user");
        assertNotNull(view(dialog, "edt_re_password"));
        assertNull(view(dialog, "tv_register_user"));
        click(dialog, "fl_back");
        assertNotNull(view(dialog, "tv_register_user"));
        assertSame(loginPage, dialog.getTemplate(DialogTemplateType.LOGIN_LAYOUT));

        click(dialog, "fl_customer");
        assertEquals(View.VISIBLE, view(dialog, "fl_back").getVisibility());
        assertEquals(View.GONE, view(dialog, "fl_close").getVisibility());
        assertEquals("v1.2.4", ((TextView) view(dialog, "tv_version_name")).getText().toString());
        // Called directly on the customer page, and the version view is still found afterwards.
        // Back then returns to login, whose forget-password link opens the page with the contact
        // section.
        dialog.switchTemplate(DialogTemplateType.FORGET_PASSWORD_LAYOUT);
        assertNotNull(view(dialog, "tv_version_name"));
        click(dialog, "fl_back");
        click(dialog, "tv_forget_pwd");
        assertNotNull(view(dialog, "ll_contact"));
        assertSame(dialog, sz.dialog(UserCenterDialog.class));
        assertSame(window, dialog.getDialog());
    }

    @Test
    public void aPageOpenedOutsideLoginClosesInsteadOfGoingBackAndThenSwitchesNoMore() {
        UserCenterDialog.newInstance(DialogTemplateType.FORGET_PASSWORD_LAYOUT, new Bundle())
                .show(sz.activity.getFragmentManager());
        UserCenterDialog dialog = sz.dialog(UserCenterDialog.class);
        // Opened with no login page underneath, the page offers close rather than back.
        assertEquals(View.VISIBLE, view(dialog, "fl_close").getVisibility());
        assertEquals(View.GONE, view(dialog, "fl_back").getVisibility());
        click(dialog, "fl_close");
        // After close, a switch request must not bring the dialog back; idle lets the dismissal
        // finish before getDialog is read.
        dialog.switchTemplate(DialogTemplateType.LOGIN_LAYOUT);
        idle();
        assertNull(dialog.getDialog());
    }

    /** A dialog on AppDialog with a layout of its own, as a caller builds one. */
    public static class LoadingAppDialog extends AppDialog {
        public LoadingAppDialog() {
            // The layout id is set in the constructor, so it is already in place whenever the
            // dialog is shown.
            layoutId = ResourceHelper.getLayoutId("rgsdk_dialog_loading");
        }
    }

    @Test
    public void anAppDialogHandsItsViewsToTheListenerItWasGiven() {
        final List<View> views = new ArrayList<>();
        new LoadingAppDialog().setListener(new DialogListener() {
            @Override
            protected void onAction(ViewHelper viewHelper, BaseDialog dialog) {
                views.add(viewHelper.findView(ResourceHelper.getViewId("iv_loading")));
            }
        }).show(sz.activity.getFragmentManager());
        // The show goes through the fragment manager, so the listener runs only once the looper
        // has run; it must run exactly once and receive a found view.
        idle();
        assertEquals(1, views.size());
        assertNotNull(views.get(0));
    }
}
