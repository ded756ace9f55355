/*
 * A click reads the two fields and posts them through HttpUtils.postTrueName with this page's
 * handler. The handler acts only on message what 1: it marks real-name done in
 * RealNameTimeHandler, shows the "ysmrz" string, sets the action and finishes. Any other message
 * leaves the page open for another try. The layout and views are found by name at run time.
 */
package com.a602.game602sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证页: name and ID number → HttpUtils.postTrueName; once accepted the account counts as
 * verified (action 15). The server's message tells why a number is refused.
 */
public class SetRealNameActivity extends Activity {
    /**
     * Bound to the main looper so the toast and finish run there even when the message is sent
     * from another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                RealNameTimeHandler.getIntence().setRealName(true);
                ToastUtils.showText(CommonUtils.getString(SetRealNameActivity.this, "ysmrz"));
                Game602Sdk.getIntence().setAction(15);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("s602_real_name", "layout"));
        final EditText name = findViewById(id("s602_et_true_name", "id"));
        final EditText idCard = findViewById(id("s602_et_id_card", "id"));
        findViewById(id("s602_btn_submit", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Assumes a logged-in user whose bean is already set in ToolsBeanUtils.
                map.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
                // Trimmed so stray spaces around the entries are not sent.
                map.put("true_name", name.getText().toString().trim());
                map.put("id_card", idCard.getText().toString().trim());
                HttpUtils.postTrueName(SetRealNameActivity.this, map, handler);
            }
        });
    }

    /**
     * Looks up a resource by name and type in the app's package; getIdentifier returns 0 when no
     * such resource exists.
     */
    private int id(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
