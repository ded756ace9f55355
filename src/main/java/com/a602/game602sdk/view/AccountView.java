/*
 * A dialog with phone, code and password fields, whose buttons each send one HttpUtils request
 * built only from the fields it needs. Set-password, bind, unbind and reset share one main-thread
 * handler. The reply's message code decides how the current GameUserBean is updated, and every
 * message shows a done toast. The get-code link is passed to HttpUtils together with a
 * CodeCountdown bound to it.
 */
package com.a602.game602sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号页 (from the float menu): set a password, bind or unbind a phone, reset a forgotten
 * password with a code sent to the bound phone.
 */
public class AccountView extends Dialog {
    private final Activity activity;
    private final EditText etPhone;
    private final EditText etCode;
    private final EditText etPassword;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            GameUserBean user = ToolsBeanUtils.getIntence().getGameUserBean();
            // Code 1 marks the password as set, 2 stores the phone and 3 clears it. Any other code
            // changes nothing but still shows the toast. Every branch needs a logged-in user bean.
            if (msg.what == 1) {
                user.setIs_set_password(1);
            } else if (msg.what == 2) {
                // The phone is read from the field when the reply arrives, not when the request
                // was sent, so a later edit is what gets stored.
                user.setMobile(etPhone.getText().toString().trim());
            } else if (msg.what == 3) {
                user.setMobile("");
            }
            ToastUtils.showText(CommonUtils.getString(activity, "s602_done"));
        }
    };

    public AccountView(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(activity.getResources().getIdentifier("s602_account_view", "layout", activity.getPackageName()));
        etPhone = find("s602_et_phone");
        etCode = find("s602_et_code");
        etPassword = find("s602_et_password");
        final TextView tvGetCode = find("s602_tv_get_code");
        // One countdown per dialog, so its seconds count belongs to this link only.
        final CodeCountdown countdown = new CodeCountdown(activity, tvGetCode);
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.postGetCode(AccountView.this.activity, fields("mobile"), countdown, tvGetCode);
            }
        });
        this.<View>find("s602_btn_set_password").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.postSetPassword(AccountView.this.activity, fields("login_token", "password"), handler);
            }
        });
        this.<View>find("s602_btn_bind").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.postBindPhone(AccountView.this.activity, fields("login_token", "mobile", "code"), handler);
            }
        });
        this.<View>find("s602_btn_unbind").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding sends the token and code only; the phone field is not sent.
                HttpUtils.postUnbindPhone(AccountView.this.activity, fields("login_token", "code"), handler);
            }
        });
        this.<View>find("s602_btn_reset").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset sends no login token: only the phone, the code and the new password, taken
                // from the same field set-password uses.
                HttpUtils.postResetPassword(AccountView.this.activity, fields("mobile", "code", "new_password"), handler);
            }
        });
    }

    private Map<String, String> fields(String... keys) {
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            // Requires a logged-in user in ToolsBeanUtils; with none, getGameUserBean() is null
            // and this line throws.
            if (key.equals("login_token")) map.put(key, ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
            if (key.equals("mobile")) map.put(key, etPhone.getText().toString().trim());
            if (key.equals("code")) map.put(key, etCode.getText().toString().trim());
            // Passwords are sent untrimmed, so leading or trailing spaces stay part of them; the
            // other fields are trimmed.
            if (key.equals("password") || key.equals("new_password")) map.put(key, etPassword.getText().toString());
        }
        return map;
    }

    private <T extends View> T find(String name) {
        // The id is looked up by name in the host app's package; getIdentifier returns 0 for an
        // unknown name.
        return findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
