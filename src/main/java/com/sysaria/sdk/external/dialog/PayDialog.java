/*
 * Lets the player choose a payment channel for one order, or in test mode report a fake success or
 * failure. newInstance packs the username, the test flag and the SZOrderInfo into the arguments,
 * and onCreate unpacks them. initView fills the price, username and item labels, then shows either
 * the test buttons or up to two channel slots taken from the server config. Each click dismisses
 * the dialog and then reports to the PayListener set through setListener, if one has been set.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysaria.sdk.base.model.SZOrderInfo;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHelper;
import com.sysaria.sdk.external.playtime.ResourceHelper;

import java.util.List;

public class PayDialog extends BaseDialog implements View.OnClickListener {
    private PayListener listener;
    private String username;
    private SZOrderInfo orderInfo;
    private boolean showClientPay;

    /**
     * Code 13 maps to the rgsdk_ic_weixin drawable and 12 maps to rgsdk_ic_alipay. Any other value
     * returns -1, which is passed on to setImageResource unchanged.
     */
    private int getPayIcon(int v) {
        if (v == 13) {
            return ResourceHelper.getDrawableId("rgsdk_ic_weixin");
        }
        return v == 12 ? ResourceHelper.getDrawableId("rgsdk_ic_alipay") : -1;
    }

    public static PayDialog newInstance(boolean z, String str, SZOrderInfo sZOrderInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("username", str);
        bundle.putBoolean("isShowClientPay", z);
        bundle.putSerializable("orderInfo", sZOrderInfo);
        PayDialog payDialog = new PayDialog();
        payDialog.setArguments(bundle);
        return payDialog;
    }

    /**
     * The slot's first child must be an ImageView, or the cast throws.
     */
    private void setPayIcon(int v, ViewGroup viewGroup) {
        ImageView imageView = (ImageView) viewGroup.getChildAt(0);
        imageView.setImageResource(getPayIcon(v));
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_pay_v1");
    }

    @Override
    public void initView(ViewHelper viewHelper, BaseDialog baseDialog) {
        // Without an orderInfo nothing is filled in and no click is wired, including fl_back.
        if (this.orderInfo != null) {
            // The label is the getItemPrice() value with "元" appended.
            viewHelper.setText(ResourceHelper.getViewId("tv_pay_price"), this.orderInfo.getItemPrice() + "元");
            viewHelper.setText(ResourceHelper.getViewId("tv_username"), this.username);
            viewHelper.setText(ResourceHelper.getViewId("tv_item_name"), this.orderInfo.getItemName());
            viewHelper.setClickListener(ResourceHelper.getViewId("fl_back"), this);
            viewHelper.setClickListener(ResourceHelper.getViewId("fl_ali_pay"), this);
            viewHelper.setClickListener(ResourceHelper.getViewId("fl_wx_pay"), this);
            // Test mode shows ll_test_pay and hides ll_pay_layout. The
            // configured channels are skipped.
            if (this.showClientPay) {
                viewHelper.findView(ResourceHelper.getViewId("ll_test_pay")).setVisibility(View.VISIBLE);
                viewHelper.findView(ResourceHelper.getViewId("ll_pay_layout")).setVisibility(View.GONE);
                viewHelper.setClickListener(ResourceHelper.getViewId("btn_pay_fail"), this);
                viewHelper.setClickListener(ResourceHelper.getViewId("btn_pay_success"), this);
                return;
            }
            // Both slots start hidden. The first configured channel fills fl_wx_pay and the second
            // fills fl_ali_pay, whatever their codes. For example, [12, 13] shows the alipay icon
            // in fl_wx_pay and the weixin icon in fl_ali_pay. Channels after the second are
            // ignored, and a null or empty list leaves both slots hidden.
            viewHelper.findView(ResourceHelper.getViewId("fl_wx_pay")).setVisibility(View.GONE);
            viewHelper.findView(ResourceHelper.getViewId("fl_ali_pay")).setVisibility(View.GONE);
            List<Integer> payChannels = SZSDK.getInstance().getSdkDataManager().getServerConfig().getPayChannels();
            if (payChannels == null || payChannels.size() == 0) {
                return;
            }
            if (payChannels.size() >= 1) {
                int intValue = payChannels.get(0).intValue();
                ViewGroup viewGroup = (ViewGroup) viewHelper.findView(ResourceHelper.getViewId("fl_wx_pay"));
                setPayIcon(intValue, viewGroup);
                viewGroup.setVisibility(View.VISIBLE);
            }
            if (payChannels.size() >= 2) {
                int intValue2 = payChannels.get(1).intValue();
                ViewGroup viewGroup2 = (ViewGroup) viewHelper.findView(ResourceHelper.getViewId("fl_ali_pay"));
                setPayIcon(intValue2, viewGroup2);
                viewGroup2.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setListener(PayListener payListener) {
        this.listener = payListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getViewId("fl_ali_pay")) {
            dismiss();
            if (this.listener != null) {
                this.listener.onPayChannel(this.orderInfo, 1);
            }
        } else if (view.getId() == ResourceHelper.getViewId("fl_wx_pay")) {
            dismiss();
            if (this.listener != null) {
                this.listener.onPayChannel(this.orderInfo, 0);
            }
        } else if (view.getId() == ResourceHelper.getViewId("fl_back")) {
            dismiss();
            if (this.listener != null) {
                this.listener.onBack(this.orderInfo);
            }
        } else if (view.getId() == ResourceHelper.getViewId("btn_pay_fail")) {
            dismiss();
            if (this.listener != null) {
                this.listener.onTestPay(this.orderInfo, false);
            }
        } else if (view.getId() == ResourceHelper.getViewId("btn_pay_success")) {
            dismiss();
            if (this.listener != null) {
                this.listener.onTestPay(this.orderInfo, true);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The arguments come from newInstance. If isShowClientPay is absent, getBoolean returns
        // false, so the real channel layout is used.
        Bundle arguments = getArguments();
        this.username = arguments.getString("username");
        this.orderInfo = (SZOrderInfo) arguments.getSerializable("orderInfo");
        this.showClientPay = arguments.getBoolean("isShowClientPay");
    }

    /**
     * onBack is for the back control, onPayChannel carries 0 or 1 from the slot tapped, and
     * onTestPay carries whether the success or the fail test button was pressed.
     */
    public interface PayListener {
        void onBack(SZOrderInfo orderInfo);

        void onPayChannel(SZOrderInfo orderInfo, int channel);

        void onTestPay(SZOrderInfo orderInfo, boolean result);
    }
}
