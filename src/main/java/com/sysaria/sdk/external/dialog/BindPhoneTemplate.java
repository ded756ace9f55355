/*
 * Runs the phone-binding form, where the user types a phone and an SMS code, requests a code, then
 * submits both. Input checks happen here, and the network work goes through BindPhonePresenter,
 * which answers through the DialogButtonListener callbacks onCodeSent, onSendCodeFailed,
 * onPhoneBound and onBindFailed. After a code is sent, CountdownHandler drives a once-per-second
 * countdown on the send button. The host calls bindView and then loadData, and loadData creates
 * the handler and the presenter that the click paths, callbacks and release use.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.UserCenterManager;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.utils.ToastUtils2;
import com.sysaria.sdk.external.dialog.BindCallbacks.DialogButtonListener;
import com.sysaria.sdk.external.dialog.presenter.BindPhonePresenter;
import com.sysaria.sdk.external.holder.Holder;
import com.sysaria.sdk.external.model.PaymentOrder;
import com.sysaria.sdk.external.playtime.ResourceHelper;

import java.lang.ref.WeakReference;

/** 
* @desc: 绑定手机号
 */
public class BindPhoneTemplate extends DialogPage implements View.OnClickListener, DialogButtonListener {
    UserCenterDialog dialog;
    BindPhonePresenter presenter;
    /**
     * Created in loadData; it posts message 100 once per second while the countdown runs.
     */
    CountdownHandler handler;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendButton;
    /**
     * Seconds left before the send button comes back. onCodeSent resets it to 60.
     */
    private int countdown = 60;

    /**
     * The text resets to "text_send" only when enabling, so disabling keeps the current label and
     * the countdown can write "NS" over it.
     */
    private void setSendEnabled(boolean enable) {
        this.sendButton.setEnabled(enable);
        this.sendButton.setBackgroundResource(enable ? ResourceHelper.getDrawableId("rgsdk_button_confirm_selector") : ResourceHelper.getDrawableId("rgsdk_gray_shape"));
        if (enable) {
            this.sendButton.setText(ResourceHelper.getString("text_send"));
        }
    }

    /**
     * The checks run in order and only the first failure shows a toast: an empty phone, then an
     * empty code, then a bad phone format. For example, if both fields are blank, only
     * msg_phone_nil appears.
     */
    private void submitBind() {
        String phone = this.phoneInput.getText().toString().trim();
        String code = this.codeInput.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtils2.show2(this.dialog.getActivity(), ResourceHelper.getString("msg_phone_nil"));
        } else if (code.isEmpty()) {
            ToastUtils2.show2(this.dialog.getActivity(), ResourceHelper.getString("msg_code_nil"));
        } else if (!ThreadUtils.isPhoneNumber(phone)) {
            ToastUtils2.show2(this.dialog.getActivity(), ResourceHelper.getString("msg_invalid_phone"));
        } else {
            if (this.dialog != null) {
                this.dialog.showLoading();
            }
            // onPhoneBound and onBindFailed hide the loading dialog again.
            this.presenter.bindPhone(phone, code);
        }
    }

    /**
     * The counter drops before the test, so after onCodeSent sets 60 the first tick shows "59S" at
     * once. Each later tick comes 1000 ms after the one before it, and the tick that reaches 0
     * re-enables the button about 59 seconds in. It also removes any message 100 still queued.
     */
    private void tickCountdown() {
        this.countdown--;
        if (this.countdown <= 0) {
            setSendEnabled(true);
            this.handler.removeMessages(100);
            return;
        }
        this.sendButton.setText(this.countdown + "S");
        this.handler.sendEmptyMessageDelayed(100, 1000L);
    }

    
    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_bind_phone");
    }

    
    @Override
    public void loadData() {
        // The handler is built here rather than at construction, so it exists only once the host
        // has bound the view.
        this.handler = new CountdownHandler(this);
        getPresenter();
    }

    
    @Override
    public void bindView(View rootView, BaseDialog dialog) {
        this.dialog = (UserCenterDialog) dialog;
        // The field read as the phone comes from edt_username and the field read as the code comes
        // from edt_password.
        this.phoneInput = (EditText) rootView.findViewById(ResourceHelper.getViewId("edt_username"));
        this.codeInput = (EditText) rootView.findViewById(ResourceHelper.getViewId("edt_password"));
        rootView.findViewById(ResourceHelper.getViewId("fl_close")).setOnClickListener(this);
        this.sendButton = (Button) rootView.findViewById(ResourceHelper.getViewId("btn_send_code"));
        this.sendButton.setOnClickListener(this);
        rootView.findViewById(ResourceHelper.getViewId("btn_confirm")).setOnClickListener(this);
    }

    @Override
    public void onPhoneBound(String phone) {
        this.dialog.dismissLoading();
        if (this.dialog != null) {
            ToastUtils2.show2(this.dialog.getActivity(), ResourceHelper.getString("msg_bind_phone_success"));
            PaymentOrder userProfile = SZSDK.getInstance().getLoginPlugin().getUserProfile();
            if (userProfile != null) {
                // The bound phone is stored in the current PaymentOrder.
                // BindPhoneInfoTemplate shows it.
                userProfile.setPhone(phone);
            }
            UserCenterManager manager = SZSDK.getInstance().getSdkInitHelper();
            if (manager != null) {
                manager.setBindPhone(true);
            }
            this.dialog.dismiss();
        }
    }

    @Override
    public void onBindFailed(String tips) {
        if (this.dialog != null) {
            ToastUtils2.show2(this.dialog.getActivity(), tips);
            this.dialog.dismissLoading();
        }
    }

    @Override
    public void onCodeSent(String message) {
        this.countdown = 60;
        tickCountdown();
    }

    @Override
    public void onSendCodeFailed(String message) {
        setSendEnabled(true);
        if (this.dialog != null) {
            ToastUtils2.show2(this.dialog.getActivity(), message);
        }
    }

    
    /**
     * The presenter is created lazily and this page is registered with it through setValue, so
     * repeated calls return the same presenter with the same listener.
     */
    public Holder getPresenter() {
        if (this.presenter == null) {
            this.presenter = new BindPhonePresenter();
            this.presenter.setValue(this);
        }
        return this.presenter;
    }

    
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getViewId("fl_close")) {
            this.dialog.dismiss();
        } else if (v.getId() == ResourceHelper.getViewId("btn_confirm")) {
            submitBind();
        } else if (v.getId() == ResourceHelper.getViewId("btn_send_code")) {
            // Sending checks only the phone: an empty phone, then its format. Once both pass, the
            // request goes out and the button is disabled straight away, so it accepts no further
            // taps until onCodeSent's countdown ends or onSendCodeFailed runs.
            String phone = this.phoneInput.getText().toString().trim();
            if (phone.isEmpty()) {
                ToastUtils2.show2(this.dialog.getActivity(), ResourceHelper.getString("msg_phone_nil"));
            } else if (!ThreadUtils.isPhoneNumber(phone)) {
                ToastUtils2.show2(this.dialog.getActivity(), ResourceHelper.getString("msg_invalid_phone"));
            } else {
                this.presenter.sendCode(phone);
                setSendEnabled(false);
            }
        }
    }

    
    @Override
    public void release() {
        // clearValue undoes the setValue done in getPresenter. Removing message 100 stops any
        // countdown tick still queued for this page.
        if (this.presenter != null) {
            this.presenter.clearValue();
        }
        this.dialog = null;
        this.handler.removeMessages(100);
    }

    /**
     * Handles only message 100. The weak reference lets the page be garbage-collected while
     * messages are still queued, and once the page is cleared a tick does nothing.
     */
    static class CountdownHandler extends Handler {
        WeakReference<BindPhoneTemplate> owner;

        CountdownHandler(BindPhoneTemplate extendsView) {
            this.owner = new WeakReference<>(extendsView);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhoneTemplate weakReference = this.owner.get();
            switch (msg.what) {
                case 100:
                    if (weakReference != null) {
                        weakReference.tickCountdown();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
