/*
 * Shows a loading spinner dialog. newInstance creates it with an empty arguments bundle, and
 * initView loads the rgsdk_dialog_loading_anim animation, gives it a linear interpolator and
 * starts it on the iv_loading image.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHelper;
import com.sysaria.sdk.external.playtime.ResourceHelper;

public class LoadingDialog extends BaseDialog {
    public static LoadingDialog newInstance() {
        // An empty bundle is still set, so getArguments returns a bundle rather than null.
        Bundle bundle = new Bundle();
        LoadingDialog dialog = new LoadingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_loading");
    }

    @Override
    public void initView(ViewHelper viewHelper, BaseDialog baseDialog) {
        ImageView iv_loading = (ImageView) viewHelper.findView(ResourceHelper.getViewId("iv_loading"));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), ResourceHelper.getAnimId("rgsdk_dialog_loading_anim"));
        // This replaces any interpolator declared in the animation resource, so the spinner turns
        // at a constant speed.
        animation.setInterpolator(new LinearInterpolator());
        // Any animation already on the view is cleared before the new one starts.
        iv_loading.clearAnimation();
        iv_loading.startAnimation(animation);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }
}
