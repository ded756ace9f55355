/*
 * A login dialog, one per activity. Its buttons post account login, registration, random account
 * creation, code requests and phone login through HttpUtils, and the logins and registration pass
 * this dialog as the callback. When onLogin reports success, the dialog closes and runs the
 * post-login steps in a fixed order. A repeated-registration result leaves it open.
 */
package com.a602.game602sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录对话框: account and password, register, random account, phone and code (60 s countdown).
 * Every login that succeeds ends as Game602Sdk's auto-login does: state logged in, action 3,
 * the notice, the real-name timer.
 */
public class LoginView extends Dialog implements OnLoginBackListener {
    /**
     * Cached across calls and replaced when a different activity asks, because a dialog belongs to
     * the window of the activity it was built for.
     */
    private static LoginView loginView;
    private final Activity activity;
    private final EditText etAccount;
    private final EditText etPassword;
    private final EditText etPhone;
    private final EditText etCode;
    private final TextView tvGetCode;
    private final CodeCountdown countdown;

    public static LoginView getIntence(Activity activity) {
        if (loginView == null || loginView.activity != activity) {
            loginView = new LoginView(activity);
        }
        return loginView;
    }

    private LoginView(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(activity.getResources().getIdentifier("s602_login_view", "layout", activity.getPackageName()));
        etAccount = find("s602_et_account");
        etPassword = find("s602_et_password");
        etPhone = find("s602_et_phone");
        etCode = find("s602_et_code");
        tvGetCode = find("s602_tv_get_code");
        countdown = new CodeCountdown(activity, tvGetCode);
        this.<View>find("s602_btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // The password login sends the account field under the key mobile; the password is
                // sent untrimmed.
                map.put("mobile", etAccount.getText().toString().trim());
                map.put("password", etPassword.getText().toString());
                HttpUtils.postAccountLogin(LoginView.this.activity, map, LoginView.this);
            }
        });
        this.<View>find("s602_btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Registration sends the same account field under user_name instead.
                map.put("user_name", etAccount.getText().toString().trim());
                map.put("password", etPassword.getText().toString());
                HttpUtils.postRegister(LoginView.this.activity, map, LoginView.this);
            }
        });
        this.<View>find("s602_btn_random").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpUtils.createAccountByRand(LoginView.this.activity, etAccount, etPassword, true);
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("mobile", etPhone.getText().toString().trim());
                // The countdown is built once per dialog on this link, so it keeps its count while
                // the dialog is reused.
                HttpUtils.postGetCode(LoginView.this.activity, map, countdown, tvGetCode);
            }
        });
        this.<View>find("s602_btn_phone_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Phone login uses the separate phone and code fields, not the account and
                // password ones.
                map.put("mobile", etPhone.getText().toString().trim());
                map.put("code", etCode.getText().toString().trim());
                HttpUtils.postPhoneLogin(LoginView.this.activity, map, LoginView.this);
            }
        });
    }

    private <T extends View> T find(String name) {
        // Looks the view up by its name in the host app's package; an unknown name gives id 0.
        return findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Override
    public void onLogin(PublicEnum type) {
        // A repeated registration returns early and keeps the dialog open with the typed fields,
        // so the player can try another name.
        if (type == PublicEnum.REGISTER_REPEAT) {
            return;
        }
        dismiss();
        // The user bean must already be set in ToolsBeanUtils when onLogin runs, or getUser_id is
        // called on null.
        TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
        Game602Sdk.getIntence().setLoginState(true);
        // The login state and action 3 are set before the notice request. The real-name handler
        // gets the activity last, and payNow uses that activity later.
        Game602Sdk.getIntence().setAction(3);
        HttpUtils.postNotice(activity);
        RealNameTimeHandler.getIntence().loginSuccess(activity);
    }
}
