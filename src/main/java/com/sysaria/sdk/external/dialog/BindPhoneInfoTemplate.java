/*
 * Shows the phone number stored on the logged-in user's profile as one page of a UserCenterDialog,
 * with a close control and an unbind control. The host inflates the layout from getLayoutId, then
 * calls bindView, which fills the phone text and routes both clicks to onClick. loadData does
 * nothing here. onClick either dismisses the host or asks it to switch to the UNBIND_PHONE page.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;
import android.widget.TextView;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.model.PaymentOrder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

/**
 * @desc: 绑定手机号
 */
public class BindPhoneInfoTemplate extends DialogPage implements View.OnClickListener {
    UserCenterDialog dialog;
    private TextView phoneText;
    private TextView unbindText;

    @Override

    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_bind_info");
    }

    @Override

    public void loadData() {
    }

    @Override

    public void bindView(View rootView, BaseDialog dialog) {
        // The cast ties this page to UserCenterDialog hosts; any other BaseDialog subclass throws
        // ClassCastException here.
        this.dialog = (UserCenterDialog) dialog;
        phoneText = (TextView) rootView.findViewById(ResourceHelper.getViewId("tv_phone"));
        unbindText = (TextView) rootView.findViewById(ResourceHelper.getViewId("tv_unbind"));
        View closeBtn = rootView.findViewById(ResourceHelper.getViewId("fl_close"));

        // The phone line shows the phone of the current PaymentOrder. With no
        // PaymentOrder, the text keeps its layout default.
        PaymentOrder userProfile = SZSDK.getInstance().getLoginPlugin().getUserProfile();
        if (userProfile != null) {
            phoneText.setText(userProfile.getPhone());
        }

        closeBtn.setOnClickListener(this);
        unbindText.setOnClickListener(this);
    }

    @Override

    public void release() {
        dialog = null;
    }

    @Override

    public void onClick(View view) {
        // Ids are looked up by resource name through ResourceHelper on every click instead of
        // being compared with constants.
        if (view.getId() == ResourceHelper.getViewId("fl_close")) {
            dialog.dismiss();
        } else if (view.getId() == ResourceHelper.getViewId("tv_unbind")) {
            // UserCenterDialog.getTemplate reuses a cached UNBIND_PHONE page if one exists and
            // otherwise creates one, then replaces this page's content.
            dialog.switchTemplate(DialogTemplateType.UNBIND_PHONE);
        }
    }
}
