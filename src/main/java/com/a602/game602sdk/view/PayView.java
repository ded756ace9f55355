/*
 * Opens a dialog that posts an order request built from the game's pay map plus the current user
 * and game id, then shows the order text when the reply arrives. The paid button queries the
 * stored order id and the cancel button closes at once. Every path goes through end(), which
 * dismisses the dialog and hands one action code to Game602Sdk. orderId is the state shared
 * between the order reply and the query.
 */
package com.a602.game602sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.interf.OnHttpCallBackListener;
import com.a602.game602sdk.servers.OkhttpServer;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页: makes the order on the 602 server from the game's pay map (product_id, product_name,
 * amount, cp_order_id, server_id, ext), shows it, and reports the outcome as a broadcast action:
 * 16 paid, 17 cancelled, 18 failed (no order, or the server says it is not paid).
 */
public class PayView extends Dialog {
    /**
     * These three values are the action codes SDK602 matches in its broadcast switch, so changing
     * one needs the same change there.
     */
    public static final int PAID = 16;
    public static final int CANCELLED = 17;
    public static final int FAILED = 18;
    private final Activity activity;
    private String orderId;

    public PayView(Activity activity, Map<String, String> pay) {
        super(activity);
        this.activity = activity;
        // Back presses and outside touches cannot close the page, so it closes only through end(),
        // and that always sends an action.
        setCancelable(false);
        // The layout and views are looked up by name in the host app's package at runtime, so
        // those resources must ship with the app.
        setContentView(activity.getResources().getIdentifier("s602_pay_view", "layout", activity.getPackageName()));
        final TextView order = find("s602_tv_order");
        find("s602_btn_paid").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("order_id", orderId);
                map.put("login_token", ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token());
                OkhttpServer.getString(UrlUtils.PAY_QUERY_URL, null, Object.class, map, new OnHttpCallBackListener() {
                    @Override
                    public void onSuccess(Map<Object, Object> map) {
                        // Only a status equal to the String paid counts; a missing or different
                        // status gives FAILED.
                        end("paid".equals(map.get("status")) ? PAID : FAILED);
                    }

                    @Override
                    public void onLockOpen() {
                        end(FAILED);
                    }
                }, true);
            }
        });
        find("s602_btn_pay_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                end(CANCELLED);
            }
        });
        // Copied so the added user and game keys do not change the caller's map.
        Map<String, String> map = new HashMap<>(pay);
        GameUserBean user = ToolsBeanUtils.getIntence().getGameUserBean();
        map.put("user_id", user.getUser_id());
        map.put("login_token", user.getLogin_token());
        map.put("game_id", ToolsBeanUtils.getIntence().getStatistic().getGameid());
        OkhttpServer.postString(UrlUtils.PAY_ORDER_URL, null, Object.class, map, new OnHttpCallBackListener() {
            @Override
            public void onSuccess(Map<Object, Object> map) {
                // String.valueOf yields text for any reply value, so after this runs orderId is
                // never null.
                orderId = String.valueOf(map.get("order_id"));
                order.setText(String.format(CommonUtils.getString(PayView.this.activity, "s602_pay_order"),
                        map.get("product_name"), map.get("amount"), orderId));
            }

            @Override
            public void onLockOpen() {
                // FAILED is sent only when no order was made; after a successful order reply this
                // branch leaves the page open.
                if (orderId == null) {
                    end(FAILED);
                }
            }
        }, true);
    }

    /** Reports the outcome once and closes the page. */
    private void end(int action) {
        // The isShowing check lets only the first end() report: for example, pressing cancel and
        // then getting a query reply sends 17 and nothing more.
        if (isShowing()) {
            dismiss();
            Game602Sdk.getIntence().setAction(action);
        }
    }

    private <T extends View> T find(String name) {
        return findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }
}
