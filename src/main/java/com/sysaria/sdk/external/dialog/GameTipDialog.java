/*
 * Shows a tip dialog for a GameUserStatus, with texts given by the caller or chosen by status, and
 * two buttons whose actions also depend on the status. onCreate reads the arguments, and
 * setupViews fills any empty title, text or confirm label from the status before setting text on
 * the views. onClick dismisses, then logs out or opens the real-name verification dialog. Once
 * identity is verified, the verify button is hidden for the statuses that offer it.
 */
package com.sysaria.sdk.external.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.basedialog.BaseDialog;
import com.sysaria.sdk.external.basedialog.ViewHelper;
import com.sysaria.sdk.external.model.GameUserStatus;
import com.sysaria.sdk.external.playtime.ResourceHelper;

/**
 * 游戏相关提示
 */
public class GameTipDialog extends BaseDialog implements View.OnClickListener{


    String title;
    String text;
    String confirmText;
    String exitText;


    /**
     * May be null; then no defaults are filled in and both buttons only dismiss.
     */
    GameUserStatus gameUserStatus;

    public static GameTipDialog newInstance(String title,String text,String confirmText,GameUserStatus gameUserStatus) {
        Bundle args = new Bundle();
        GameTipDialog fragment = new GameTipDialog();
        args.putString("title",title);
        args.putString("text",text);
        args.putString("confirmText",confirmText);
        args.putSerializable("gameUserStatus",gameUserStatus);
        fragment.setArguments(args);
        return fragment;
    }

    private void configureByStatus(ViewHelper viewHelper){
        if(gameUserStatus==null){
            return;
        }
        // Defaults start empty, so an unhandled status leaves blank labels unless the caller
        // supplied them.
        String title = "",text = "",confirmText = "",exitText = "";

        switch (gameUserStatus){
            case LOGIN_FORBIDDEN:
                title = ResourceHelper.getString("title_login_forbidden");
                text = ResourceHelper.getString("text_login_forbidden");
                confirmText = ResourceHelper.getString("text_auth");
                exitText = ResourceHelper.getString("text_exit_game");
                // Three statuses make the logout button visible here; PAY_EXCEED does not touch it
                // and leaves exitText empty.
                viewHelper.findView(ResourceHelper.getViewId("btn_logout")).setVisibility(View.VISIBLE);
                break;

            case OVER_PLAY_TIME:
                title = ResourceHelper.getString("title_time_out");
                text = ResourceHelper.getString("text_time_out");
                confirmText = ResourceHelper.getString("text_auth");
                exitText = ResourceHelper.getString("text_exit_game");
                viewHelper.findView(ResourceHelper.getViewId("btn_logout")).setVisibility(View.VISIBLE);
                break;
            case PAY_EXCEED:
                title = ResourceHelper.getString("title_pay_exceed");
                text = ResourceHelper.getString("text_pay_exceed");
                confirmText = ResourceHelper.getString("text_confirm");
                break;

            case PAY_FORBIDDEN:
                title = ResourceHelper.getString("title_pay_forbidden");
                text = ResourceHelper.getString("text_pay_forbidden");
                confirmText = ResourceHelper.getString("text_auth");
                exitText = ResourceHelper.getString("text_back_game");
                viewHelper.findView(ResourceHelper.getViewId("btn_logout")).setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
        // Caller strings win: a status default is used only when the argument was null or empty.
        // For example, passing an empty title with OVER_PLAY_TIME yields the time-out title.
        if(TextUtils.isEmpty(this.title)){
            this.title = title;
        }

        if(TextUtils.isEmpty(this.text)){
            this.text = text;
        }

        if(TextUtils.isEmpty(this.confirmText)){
            this.confirmText = confirmText;
        }

        // Unlike the three fields above, exitText always takes the status value once a status is
        // set.
        this.exitText = exitText;
    }


    /**
     * Logs out through the SDK singleton, using the hosting activity.
     */
    private void logout() {
        SysaRiaSDK.getInstance().logout(getActivity());

    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("rgsdk_dialog_game_tip");
    }

    @Override
    public void setupViews(ViewHelper viewHelper, BaseDialog dialog) {
        // Must run before the setText calls below, which read the fields it fills.
        configureByStatus(viewHelper);

        viewHelper.setClickListener(ResourceHelper.getViewId("btn_confirm"),this);
        viewHelper.setClickListener(ResourceHelper.getViewId("btn_logout"),this);


        //配置文字
        viewHelper.setText(ResourceHelper.getViewId("tv_title"),title);
        viewHelper.setText(ResourceHelper.getViewId("tv_text"),text);
        viewHelper.setText(ResourceHelper.getViewId("btn_confirm"),confirmText);
        viewHelper.setText(ResourceHelper.getViewId("btn_logout"),exitText);

        // 隐藏认证按钮，只保留退出按钮
        if(SZSDK.getInstance().getLoginPlugin().isIdentityVerified()
                &&(gameUserStatus ==GameUserStatus.OVER_PLAY_TIME ||gameUserStatus == GameUserStatus.LOGIN_FORBIDDEN
        ||gameUserStatus == GameUserStatus.PAY_FORBIDDEN)){
            TextView textView = (TextView)viewHelper.findView(ResourceHelper.getViewId("btn_logout"));
            // 0xFFFFFFFF is opaque white in ARGB.
            textView.setTextColor(0xFFFFFFFF);
            textView.setBackgroundDrawable(getResources().getDrawable(ResourceHelper.getDrawableId("rgsdk_button_confirm_selector")));
            viewHelper.findView(ResourceHelper.getViewId("btn_confirm")).setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(View view) {

        if(view.getId()==ResourceHelper.getViewId("fl_close")){
            dismiss();
        }else if(view.getId()==ResourceHelper.getViewId("btn_logout")){
            // Dismisses on every tap; only OVER_PLAY_TIME and LOGIN_FORBIDDEN then log out, so for
            // PAY_FORBIDDEN this button just returns to the game.
            dismiss();
            //登出
            if(gameUserStatus == null){
                return;
            }
            switch (gameUserStatus){
                case OVER_PLAY_TIME:
                case LOGIN_FORBIDDEN:
                    logout();
                    break;

                default:
                    break;
            }

        }
        else if(view.getId()==ResourceHelper.getViewId("btn_confirm")){
            // Always dismisses; PAY_EXCEED and a null status stop there, while the three
            // restriction statuses open verification.
            dismiss();

            if(gameUserStatus == null){
                return;
            }

            switch (gameUserStatus){
                case OVER_PLAY_TIME:
                case PAY_FORBIDDEN:
                case LOGIN_FORBIDDEN:
                    //去实名认证
                    Bundle bundle = new Bundle();
                    // The bundle passes false for both RealAuthView display keys, and the login
                    // plugin then shows the REAL_NAME_AUTH template with it.
                    bundle.putBoolean(RealAuthView.SHOW_CLOSE_VIEW_KEY,false);
                    bundle.putBoolean(RealAuthView.SHOW_PLAY_VIEW_KEY,false);
                    SZSDK.getInstance().getLoginPlugin().showUserCenterDialogWithArgs(DialogTemplateType.REAL_NAME_AUTH,bundle);

                    break;

                default:
                    break;
            }
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing status arrives as null and turns off all status handling.
        gameUserStatus = (GameUserStatus) args.getSerializable("gameUserStatus");
        //不为空就使用传递过来的
        title = args.getString("title");
        text = args.getString("text");
        confirmText= args.getString("confirmText");
        exitText = args.getString("exitText");
    }
}
