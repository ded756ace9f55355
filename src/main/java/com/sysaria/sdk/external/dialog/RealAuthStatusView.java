/*
 * Shows a read-only page with the real-name details already on record. bindView reads the login
 * plugin's user profile and puts its nickname and identity id into two text views. When there is
 * no profile, the layout's default text stays. loadData does nothing, and the only handled click
 * closes the dialog.
 */
package com.sysaria.sdk.external.dialog;

import android.view.View;
import android.widget.TextView;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.model.PaymentOrder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class RealAuthStatusView extends DialogPage implements View.OnClickListener {
    UserCenterDialog dialog;
    private TextView nameView;
    private TextView cardNoView;

    @Override
    public void loadData() {
    }

    @Override
    public void bindView(View view, BaseDialog baseDialog) {
        dialog = (UserCenterDialog) baseDialog;
        nameView = (TextView) view.findViewById(ResourceHelper.getViewId("tv_name"));
        cardNoView = (TextView) view.findViewById(ResourceHelper.getViewId("tv_card_no"));

        // The profile is read once at bind time, so later profile changes appear only when the
        // page is bound again.
        PaymentOrder userProfile = SZSDK.getInstance().getLoginPlugin().getUserProfile();
        if (userProfile != null) {
            nameView.setText(userProfile.getNickName());
            cardNoView.setText(userProfile.getIdentityId());
        }

        view.findViewById(ResourceHelper.getViewId("fl_close")).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_has_real_auth");
    }

    @Override
    public void release() {
        this.dialog = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getViewId("fl_close")) {
            dialog.dismiss();
        }
    }
}
