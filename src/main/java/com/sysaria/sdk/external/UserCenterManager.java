/*
 * Drives the SDK's in-game user-center UI and its startup reporting. On the UI side, it adds
 * slide-in tips to the activity's content FrameLayout, animates them down and fades them out. It
 * also keeps one floating menu whose items open a UserCenterDialog, replacing any earlier dialog.
 * Reporting starts from init, which stores the context and asks OaidHelper for the device OAID;
 * once the id arrives it sends a first-install event (only while the isFirstStart preference is
 * true) and a game-init event, each with up to three attempts. fillCommonParams fills every report
 * from SZSDK config and device utilities, so init must run before any report uses the stored
 * context.
 */
package com.sysaria.sdk.external;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a602.game602sdk.utils.CommonUtils;
import com.sysaria.sdk.SysaRiaSDK;
import com.sysaria.sdk.base.SGameLog;
import com.sysaria.sdk.oaid.OaidHelper;
import com.sysaria.sdk.utils.AppUtils;
import com.sysaria.sdk.utils.DeviceUtils;
import com.sysaria.sdk.utils.SpUtils;
import com.sysaria.sdk.utils.ThreadUtils;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.dialog.DialogTemplateType;
import com.sysaria.sdk.external.dialog.FloatView;
import com.sysaria.sdk.external.dialog.RealAuthView;
import com.sysaria.sdk.external.dialog.UserCenterDialog;
import com.sysaria.sdk.external.model.CommonParams;
import com.sysaria.sdk.external.model.ExchangeInfo;
import com.sysaria.sdk.external.model.InstallEventRequest;
import com.sysaria.sdk.external.playtime.ResourceHelper;
import com.sysaria.sdk.info.SDKConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterManager {

    /**
     * Set by init and used by the reporting and preference code; it stays null until init runs.
     */
    private Context context;
    /**
     * At most one float view exists at a time: showFloatView builds it only while this is null,
     * and dismissFloatView clears it.
     */
    private FloatView floatView;
    /**
     * The last dialog opened from the float menu; choosing a new menu item dismisses it before
     * replacing it.
     */
    private UserCenterDialog userCenterDialog;
    /**
     * Holds the isFirstStart preference as read by checkFirstStart. It is false until that check
     * runs and is not changed when the install upload later succeeds.
     */
    private boolean firstStart;

    /**
     * Does nothing unless the context is an Activity. Otherwise it ensures the float view exists
     * with the given flags, then shows a welcome tip that slides in from above the screen and
     * later removes itself.
     */
    public void showWelcomeTip(Context context, String name, boolean isBindPhone, boolean isAuth) {

        if (context instanceof Activity) {
            final View contentView;
            final Activity activity = (Activity) context;

            showFloatView(activity, isBindPhone, isAuth);

            // The tip starts 54dp above the top of the content, out of sight, and ends 20dp below
            // it.
            int topMargin = -DeviceUtils.dip2px(context, 54);
            final int aimTopMargin = DeviceUtils.dip2px(context, 20);

            View mView = LayoutInflater.from(context)
                    .inflate(ResourceHelper.getLayoutId("rgsdk_view_welcome_user"), null);
            TextView welcomeMsg = (TextView) mView.findViewById(ResourceHelper.getViewId("tv_msg"));
            //昵称
            StringBuilder sb = new StringBuilder();
            // Names of 13 or more characters are cut to their first 10 plus "...", so a
            // 15-character name shows as 13 characters, while a 12-character name is shown whole.
            if (name.length() >= 13) {
                name = name.substring(0, 10);
                sb.append(name).append("...");
            } else {
                sb.append(name);
            }
            //账号类型
            String type = ResourceHelper.getString("text_type_account");
            String toastMsg = ResourceHelper.getFormattedString("msg_login_tip",
                    new Object[]{type, sb.toString()});
            welcomeMsg.setText(toastMsg);

            // The content view is cast to FrameLayout so the tip can be overlaid with a top
            // margin; the removal at the end uses the same container.
            contentView = activity.findViewById(android.R.id.content);

            final FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = topMargin;
            ((FrameLayout) contentView).addView(mView, layoutParams);

            // Over 800 ms the top margin runs from -54dp to 20dp while alpha follows the animated
            // fraction from 0 to 1, so the tip slides in and fades in together.
            ValueAnimator va = ValueAnimator.ofInt(topMargin, aimTopMargin).setDuration(800);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                    layoutParams.topMargin = value.intValue();
                    float percentage = animation.getAnimatedFraction();
                    mView.setAlpha(percentage);
                    mView.setLayoutParams(layoutParams);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After a 2000 ms pause the tip fades out over 400 ms and is then hidden and
                    // removed from the container, so no view is left behind.
                    final ObjectAnimator oa = ObjectAnimator.ofFloat(mView, "alpha", 1.0f, 0f);
                    oa.setDuration(400);
                    oa.setStartDelay(2000);
                    oa.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mView.setVisibility(View.GONE);
                            ((FrameLayout) contentView).removeView(mView);
                        }
                    });
                    oa.start();
                }
            });
            va.start();
        }
    }

    /**
     * Uses the same slide-in as the welcome tip, but starts 74dp above the top and shows enterTime
     * in a formatted message. The tip stays for 8000 ms before fading, and its close button can
     * end it early.
     */
    public void showLastTimeTip(Context context, String enterTime) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            int topMargin = -DeviceUtils.dip2px(context, 74);
            final int aimTopMargin = DeviceUtils.dip2px(context, 20);

            View mView = LayoutInflater.from(context)
                    .inflate(ResourceHelper.getLayoutId("rgsdk_view_lasttime_tip"), null);
            TextView tvMsg = (TextView) mView.findViewById(ResourceHelper.getViewId("tv_msg"));
            View vClose = mView.findViewById(ResourceHelper.getViewId("fl_close"));
            String toastMsg = ResourceHelper.getFormattedString("text_lasttime_tip", enterTime);
            tvMsg.setText(toastMsg);
            FrameLayout contentView = (FrameLayout) activity.findViewById(android.R.id.content);

            final FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = topMargin;
            contentView.addView(mView, layoutParams);

            // Built here but started only when the slide-in ends, so the close handler can reach
            // it and cancel it.
            final ObjectAnimator oa = createFadeOutAnimator(8000, mView, contentView);
            vClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancelling the delayed fade and starting a zero-delay one removes the
                        // tip about 400 ms after the tap, instead of waiting out the 8 s delay.
                        oa.cancel();
                        createFadeOutAnimator(0, mView, contentView).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ValueAnimator va = ValueAnimator.ofInt(topMargin, aimTopMargin).setDuration(800);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                    layoutParams.topMargin = value.intValue();
                    float percentage = animation.getAnimatedFraction();
                    mView.setAlpha(percentage);
                    mView.setLayoutParams(layoutParams);
                }
            });

            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    oa.start();
                }
            });
            va.start();
        }
    }

    /**
     * @param duration       动画开始前的延迟
     * @param finalMView     动画视图(被隐藏的视图)
     * @param finalContent   去除隐藏视图的父容器
     * @return 淡出动画
     */
    private ObjectAnimator createFadeOutAnimator(int duration, final View finalMView, final FrameLayout finalContent) {
        // The fade itself always lasts 400 ms whatever the delay, and any error while hiding or
        // removing the view is only printed.
        final ObjectAnimator oa = ObjectAnimator.ofFloat(finalMView, "alpha", 1.0f, 0f);
        oa.setDuration(400);
        oa.setStartDelay(duration);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    finalMView.setVisibility(View.GONE);
                    finalContent.removeView(finalMView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return oa;
    }

    /**
     * 显示悬浮球布局
     */
    public void showFloatView(Activity activity, boolean isBindPhone, boolean isAuth) {
        // Only the first call builds the menu; later calls ignore their flags, which then change
        // only through setBindPhone and setAuth.
        if (floatView == null) {
            floatView = new FloatView(activity);
            floatView.setOnItemClickListener(new FloatView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Menu positions 0 to 4 open forget password, change password, phone binding,
                    // account switch and real-name auth. Positions 2 and 4 pick the info screen
                    // when the float view reports that step as done, and any other position leaves
                    // type null so nothing opens.
                    DialogTemplateType type = null;
                    if(position == 0) {
                        type = DialogTemplateType.FORGET_PASSWORD_LAYOUT;
                    } else if(position == 1) {
                        type = DialogTemplateType.CHANGE_PASSWORD_LAYOUT;
                    } else if(position == 2) {
                        if(floatView.isBindPhone()) {
                            type = DialogTemplateType.BIND_PHONE_INFO;
                        } else {
                            type = DialogTemplateType.BIND_PHONE;
                        }
                    } else if(position == 3) {
                        type = DialogTemplateType.SWITCH_ACCOUNT;
                    } else if(position == 4) {
                        if(floatView.isAuth()) {
                            type = DialogTemplateType.REAL_NAME_AUTH_INFO;
                        } else {
                            type = DialogTemplateType.REAL_NAME_AUTH;
                        }
                    }

                    if(type != null) {
                        // Only one dialog is kept: the previous one is dismissed before a new one
                        // is created and stored.
                        if(userCenterDialog != null) {
                            userCenterDialog.dismiss();
                        }
                        Bundle bundle = new Bundle();
                        // The dialog shows its close view and hides its play view, and both of its
                        // cancel options are turned off below.
                        bundle.putBoolean(RealAuthView.SHOW_CLOSE_VIEW_KEY, true);
                        bundle.putBoolean(RealAuthView.SHOW_PLAY_VIEW_KEY, false);
                        userCenterDialog = UserCenterDialog.newInstance(type, bundle);
                        userCenterDialog.setCancelableOutside(false);
                        userCenterDialog.setCancelable(false);
                        userCenterDialog.show(activity.getFragmentManager());
                    }
                }
            });
            floatView.initFloatView(activity);
            floatView.setIsBindPhone(isBindPhone);
            floatView.setIsAuth(isAuth);
        }
    }

    /**
     * Removes the view from the activity's decor view and drops the reference, so the next
     * showFloatView builds a fresh menu with new flags; it does nothing when no menu exists.
     */
    public void dismissFloatView(Activity activity) {
        if(floatView != null) {
            FrameLayout rootLayout = (FrameLayout) activity.getWindow().getDecorView();
            rootLayout.removeView(floatView);
            floatView = null;
        }
    }

    /**
     * Ignored while no float view exists, so a flag set before showFloatView is lost.
     */
    public void setBindPhone(boolean isBindPhone) {
        if(floatView != null) {
            floatView.setIsBindPhone(isBindPhone);
        }
    }

    public void setAuth(boolean isAuth) {
        if(floatView != null) {
            floatView.setIsAuth(isAuth);
        }
    }

    /**
     * The preference defaults to true, so the install event is sent on each check until a
     * successful upload writes false; a failed upload leaves it true, and the next check tries
     * again.
     */
    private void checkFirstStart() {
        firstStart = (Boolean) SpUtils.get(context, "isFirstStart", true);
        SGameLog.i("" + firstStart);
        if(firstStart) {
            uploadInstallEvent(0);
        }
    }

    /**
     * 上传安装激活事件
     */
    private void uploadInstallEvent(final int curRetryNum) {
        final SZSDK sdk = SZSDK.getInstance();
        SdkDataManager dataManager = sdk.getSdkDataManager();
        InstallEventRequest er = new InstallEventRequest();
        fillCommonParams(er);
        dataManager.submitInstallEvent(er, new INetworkListener() {
            @Override
            public void onError(String hint) {
                SGameLog.e("uploadInstallEvent error:" + hint + ",curRetryNum:" + curRetryNum);
                int retryNum = curRetryNum + 1;
                if(retryNum < 3) uploadInstallEvent(retryNum);
            }

            @Override
            public void onFinished(JSONObject responseOB) {
                SGameLog.i("uploadInstallEvent onFinished:" + responseOB.toString());
                // Only a successful response clears the flag, which ends install reporting on
                // later checks.
                SpUtils.put(context, "isFirstStart", false);
            }
        });
    }

    /**
     * Sends the game-init event each time the OAID callback fires, with the same three-attempt
     * retry as the install event but no stored flag.
     */
    private void uploadInitEvent(final int curRetryNum) {
        final SZSDK sdk = SZSDK.getInstance();
        SdkDataManager dataManager = sdk.getSdkDataManager();
        ExchangeInfo er = new ExchangeInfo();
        fillCommonParams(er);
        dataManager.reportGameInit(er, new INetworkListener() {
            @Override
            public void onError(String hint) {
                SGameLog.e(hint + ",curRetryNum:" + curRetryNum);
                int retryNum = curRetryNum + 1;
                if(retryNum < 3) uploadInitEvent(retryNum);
            }

            @Override
            public void onFinished(JSONObject responseOB) {
                SGameLog.i("uploadInitEvent:" + responseOB.toString());
            }
        });
    }

    /**
     * The callback is registered before init so that an id delivered during init is not missed.
     * The install check and init event are sent only from the callback, after the id is stored, so
     * both reports carry it. The synchronous getOaid right after init stores whatever id is
     * available at that moment.
     */
    private void initOaid() {
        OaidHelper oaidHelper = OaidHelper.getInstance();
        oaidHelper.setIdsCallback(new OaidHelper.IdsCallback(){
            @Override
            public void OnIdsAvalid(@NonNull String id) {
                SGameLog.i("OnIdsAvalid:" + id);
                DeviceUtils.setOaid(id);
                checkFirstStart();
                uploadInitEvent(0);
            }
        });
        oaidHelper.init(context);
        DeviceUtils.setOaid(oaidHelper.getOaid());
        SGameLog.i("getOaid:" + DeviceUtils.getOaid());
    }

    /**
     * Must run before the reporting methods and fillCommonParams, since they read the context
     * stored here.
     */
    public void init(Context context){
        this.context = context;
        initOaid();
    }

    /**
     * Overwrites the common fields of a request model with current values. Channel, package id and
     * game id come from the SZSDK config, the timestamp is formatted as yyyy-MM-dd HH:mm:ss in the
     * default time zone, and the rest are device, network, screen and build details. Each attempt
     * builds a new request, so a retry carries a new timestamp.
     */
    public void fillCommonParams(CommonParams cp) {
        SDKConfig config = SZSDK.getInstance().getSdkBaseInfo();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //channel
        cp.setChannel(config.getChannel());
        //date
        cp.setDateTime(sdf.format(new Date()));
        //package id
        cp.setPackageId(config.getPackageId());
        //device id
        cp.setDeviceId(DeviceUtils.getDeviceId(context));
        //sdk version
        cp.setSdkVersionName(SysaRiaSDK.getInstance().getSDKVersion());
        cp.setImei(ThreadUtils.getImei(context));
        //channel
        cp.setChannel(config.getChannel());
        cp.setChannelId(DeviceUtils.getChannelId());
        //game id
        cp.setGameId(config.getGameId());
        //network
        cp.setNetwork(AppUtils.getNetworkType(context));
        //game version
        cp.setAppVersion(AppUtils.getVersionName(context));
        //device model
        cp.setPhoneType(Build.MODEL);
        //screen width and height
        cp.setScreenWidth(DeviceUtils.getScreenWidth(context) + "");
        cp.setScreenHeight(DeviceUtils.getScreenHeight(context) + "");
        //mac
        cp.setMac(CommonUtils.getWifiMACAddress(SZSDK.getInstance().getContext()));
        cp.setIpAddress(DeviceUtils.getIpAddress(context));
        //android id
        cp.setAndroidId(DeviceUtils.getDeviceId(context));
        //os version
        cp.setOsVersion(Build.VERSION.RELEASE);
        //brand name
        cp.setBrand(Build.BRAND);
        //oaid
        cp.setOaid(DeviceUtils.getOaid());
    }

    /**
     * Builds a new map on each call from the given context and the channel in the SZSDK config,
     * including the device id and channel code.
     */
    public Map<String, Object> buildHeaders(Context context) {
        Map<String, Object> headers = new HashMap<>();
        headers.put("", AppUtils.getGameId(context));
        headers.put("", "android");
        headers.put("xf-deviceId", DeviceUtils.getDeviceId(context));
        headers.put("xf-channelCode", SZSDK.getInstance().getSdkBaseInfo().getChannel());
        return headers;
    }

    public UserCenterDialog getUserCenterDialog() {
        return userCenterDialog;
    }

    public boolean isFirstStart() {
        return firstStart;
    }
}
