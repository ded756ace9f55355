/*
 * Unbinds the phone from the logged-in account after SMS verification. Tapping send calls
 * presenter.sendCode and disables the button; onCodeSent then starts a 60-second countdown. In the
 * countdown, UnbindPhoneHandler delivers message 100 each second to tickCountdown, which
 * reschedules itself until it re-enables the button. Confirm submits the typed code through
 * presenter.unbindPhone; on success the cached profile phone and the bind-phone flag are cleared
 * and the dialog closes. loadData creates the handler and presenter that the click and callback
 * paths use.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.UserCenterManager;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.presenter.UnbindPhonePresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.model.PaymentOrder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

import java.lang.ref.WeakReference;

public class UnbindPhoneView extends DialogPage implements View.OnClickListener, BindCallbacks.DialogResultListener{
    private EditText etCode;
    UserCenterDialog dialog;
    private TextView sendCodeView;
    UnbindPhoneHandler handler;
    /**
     * Seconds left before the send button can be used again; reset to 60 on every successful send.
     */
    private int countdown = 60;
    private UnbindPhonePresenter presenter;

    /**
     * Enabled state and background change together; the label is restored only when enabling,
     * because while disabled the countdown owns the text.
     */
    private void setSendButtonEnabled(boolean enabled) {
        sendCodeView.setEnabled(enabled);
        sendCodeView.setBackgroundResource(enabled 
                ? ResourceHelper.getDrawableId("rgsdk_button_confirm_selector")
                : ResourceHelper.getDrawableId("rgsdk_gray_shape"));
        if (enabled) {
            sendCodeView.setText(ResourceHelper.getString("text_send"));
        }
    }

    /**
     * Example: onCodeSent sets 60, the first tick shows "59S" at once and schedules the next one a
     * second later. The tick that reaches 0 re-enables the button instead of rescheduling, so the
     * user sees 59S down to 1S.
     */
    private void tickCountdown() {
        countdown--;
        if (countdown <= 0) {
            setSendButtonEnabled(true);
            handler.removeMessages(100);
        } else {
            sendCodeView.setText(countdown + "S");
            handler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    private void submit() {
        String smsCode = etCode.getText().toString().trim();
        if (smsCode.isEmpty()){
            ToastUtils2.show2(dialog.getActivity(),ResourceHelper.getString("msg_code_nil"));
        }else{
            if (dialog!=null){
                dialog.showLoading();
            }
            presenter.unbindPhone(smsCode);
        }
    }


    @Override
    public void loadData() {
        handler = new UnbindPhoneHandler(this);
        getPresenter();
    }

    @Override
    public void bindView(View view, BaseDialog dialog) {
        this.dialog = (UserCenterDialog) dialog;
        // In this layout the code input uses the id edt_password.
        etCode = view.findViewById(ResourceHelper.getViewId("edt_password"));
        View close = view.findViewById(ResourceHelper.getViewId("fl_close"));
        view.findViewById(ResourceHelper.getViewId("fl_back")).setOnClickListener(this);
        close.setOnClickListener(this);
        sendCodeView = view.findViewById(ResourceHelper.getViewId("tv_send_code"));
        sendCodeView.setOnClickListener(this);
        view.findViewById(ResourceHelper.getViewId("btn_confirm")).setOnClickListener(this);
    }

    
    @Override
    public void onPhoneUnbound(String msg) {
        dialog.dismissLoading();
        if (dialog!=null){
            ToastUtils2.show2(dialog.getActivity(),ResourceHelper.getString("msg_unbind_phone_success"));
            PaymentOrder userProfile = SZSDK.getInstance().getLoginPlugin().getUserProfile();
            if (userProfile != null) {
                userProfile.setPhone("");
            }
            UserCenterManager sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
            if (sdkInitHelper != null) {
                sdkInitHelper.setBindPhone(false);
            }
            dialog.dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_unbind_phone");
    }

    @Override
    public void onUnbindFailed(String error) {
        if (dialog!=null){
            ToastUtils2.show2(dialog.getActivity(),error);
            dialog.dismissLoading();
        }
    }

    @Override
    public void release() {
        if (presenter!=null)
            presenter.clearValue();
        dialog = null;
        // Removes any pending tick so the countdown stops with the page.
        handler.removeMessages(100);
    }

    @Override
    public void onCodeSent(String message) {
        countdown = 60;
        // Pending ticks are cleared before restarting; otherwise a second send during a countdown
        // would run two chains and count twice per second.
        handler.removeMessages(100);
        tickCountdown();
    }

    public Holder getPresenter() {
        if (presenter==null){
            presenter = new UnbindPhonePresenter();
            presenter.setValue(this);
        }
        return presenter;
    }

    @Override
    public void onSendCodeFailed(String error) {
        // On failure the button comes back at once, with no countdown.
        setSendButtonEnabled(true);
        if (dialog!=null){
            ToastUtils2.show2(dialog.getActivity(),error);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==ResourceHelper.getViewId("fl_close")){
            dialog.dismiss();
        }else if (view.getId()==ResourceHelper.getViewId("fl_back")){
            dialog.switchTemplate(DialogTemplateType.BIND_PHONE_INFO);
        }else if (view.getId()==ResourceHelper.getViewId("btn_confirm")){
            submit();
        }else if (view.getId()==ResourceHelper.getViewId("tv_send_code")){
            // The button is disabled as soon as the request goes out, so repeated taps are blocked
            // until onSendCodeFailed or the end of the countdown re-enables it.
            presenter.sendCode();
            setSendButtonEnabled(false);
        }
    }


    /**
     * Static, holding the page only through a WeakReference, so queued messages do not keep the
     * page alive; ticks are dropped once it is collected.
     */
    static class UnbindPhoneHandler extends Handler {
        WeakReference<UnbindPhoneView> ref;

        UnbindPhoneHandler(UnbindPhoneView dialog) {
            ref = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            UnbindPhoneView dialog = ref.get();
            switch (msg.what) {
                // 100 is the only message used: one countdown tick.
                case 100:
                    if (dialog != null) {
                        dialog.tickCountdown();
                    }
                    break;
            }
        }
    }
}
