/*
 * Enforces a play-time limit on top of a ten-second TimerHandler. Ticks report play time to the
 * server at each whole interval, warn once when the remaining time falls within warnSeconds, and
 * at the limit stop the timer and show the over-time dialog. The server reply can restart the
 * count on a new day, and may shrink the limit or forbid play outside the allowed hours.
 */
package com.sysaria.sdk.external.playtime;

import com.sysaria.sdk.base.SGameLog;
import com.sysaria.h5game.util.JSONUtils;
import com.sysaria.sdk.external.SZSDK;
import com.sysaria.sdk.external.SdkDataManager;
import com.sysaria.sdk.external.api.INetworkListener;
import com.sysaria.sdk.external.UserCenterManager;
import com.sysaria.sdk.external.model.GameUserStatus;
import com.sysaria.sdk.external.model.AccountInfo2;
import com.sysaria.sdk.external.model.CoinInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 游戏时间上报
 */
public class GameDurationReporter{
	
	private TimerHandler timer;	/*定时器*/
	private boolean warned; 	/*是否已经警告*/
	private boolean timeUp;		/*游戏时间耗尽*/
	
	private long intervalSeconds = 60; 			// 时间片间隔时长
	private long limitSeconds = 60*60;			// 游戏限时时长
	private long warnSeconds = 10 * 60; 	// 警告时间
	private static GameDurationReporter instance;

	public static GameDurationReporter getInstance() {
		if (instance == null)
			instance = new GameDurationReporter();
		return instance;
	}

	private GameDurationReporter() {
		clampWarnSeconds();
		timer = new TimerHandler();
		timer.setListener(new TimerHandler.TickListener() {

			@Override
			public void onTick(long elapsedSeconds) {
				// 游戏时间耗尽
				if (timeUp) {
					return;
				}
				// Ticks advance by 10, so at intervalSeconds 60 every sixth tick reports.
				if (elapsedSeconds % intervalSeconds == 0) {
					SGameLog.i("sendDataToServer");
					reportPlayTime(elapsedSeconds);
				}

				// With limit 3600 and warn 600, the warning fires at the 3000-second tick and
				// shows "10". The warned flag keeps it to one showing until stopTimer.
				if (!warned && limitSeconds - elapsedSeconds <= warnSeconds) {
					warned = true;
					SZSDK.getInstance().getSdkInitHelper()
							.showLastTimeTip(SZSDK.getInstance().getContext(), "" + warnSeconds / 60);
				}

				// Reporting runs before this check, so the tick that reaches the limit still sends
				// its play time. After that, timeUp makes later ticks return at once.
				if (elapsedSeconds >= limitSeconds) {
					SGameLog.i("over");
					timeUp = true; 		// 标记为游戏时间耗尽
					timer.stop();		// 关闭计时器
					// 提示游戏时间已到，需要下线
					SZSDK.getInstance().getLoginPlugin().showGameTipDialog(null, null, null, GameUserStatus.OVER_PLAY_TIME);

					return;
				}
			}
		});
	}

	private void reportPlayTime(final long playSeconds) {
		final UserCenterManager sdkInitHelper = SZSDK.getInstance().getSdkInitHelper();
		CoinInfo c = new CoinInfo();
		sdkInitHelper.fillCommonParams(c);
		// For example, 120 seconds at the default interval sends 2.
		int playTime = (int)(playSeconds / intervalSeconds);
		SGameLog.i("playTime:" + playTime);
		c.setOnlineTimes(playTime);
		final SdkDataManager sdkDataManager = SZSDK.getInstance().getSdkDataManager();
		sdkDataManager.uploadPlayTime(c, new INetworkListener() {
			@Override
			public void onError(String s) {
				SGameLog.i("sendDataToServer onError:" + s);
			}
			@Override
			public void onFinished(JSONObject jsonObject) {
				SGameLog.i("sendDataToServer onFinished:" + jsonObject.toString());
				String serviceTime = JSONUtils.getString(jsonObject, "service_time");
				int isOutDay = JSONUtils.getInt(jsonObject, "is_out_day");
				final AccountInfo2 serverConfig = sdkDataManager.getServerConfig();
				// is_out_day = 1 时重新开始计时，并判定用户允许玩的时间段
				if (isOutDay == 1){
					timer.setStartTime(0);
					if (!SZSDK.getInstance().getLoginPlugin().isTimeRangeLimited()) {
						limitSeconds = limitSeconds - playSeconds;
					} else {
						try {
							// 允许游戏的时间段
							String area = serverConfig.getProfile().getPlayTimeRange();
							SGameLog.i("area:" + area);
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Date date = simpleDateFormat.parse(serviceTime);
							int hour = date.getHours();
							// The range is read as "start-end" hours, and play continues only when
							// the server hour lies strictly between them, so with "8-22" both 8
							// and 22 stop the timer. A parse failure is only printed.
							String[] split = area.split("-");
							// 可进入游戏的时间段
							int startHour = Integer.valueOf(split[0]);
							int endHour = Integer.valueOf(split[1]);
							if (hour > startHour && hour < endHour) {
							} else {
								timer.stop();
								SZSDK.getInstance().getLoginPlugin().showGameTipDialog(null, null, null, GameUserStatus.LOGIN_FORBIDDEN);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Falls back to a one-minute warning when the warning would cover the whole limit. It only
	 * ever lowers warnSeconds, e.g. a 5-minute limit turns 600 into 60.
	 */
	private void clampWarnSeconds() {
		if (warnSeconds >= limitSeconds) {
			warnSeconds = 60;
		}
	}

	/**
	 * 设置开始计时的时间点
	 * @param startMinutes 时间点，单位分钟
	 */
	public void setStartMinutes(int startMinutes) {
		// Minutes are scaled by intervalSeconds, so 5 starts the count at 300 seconds.
		timer.setStartTime((int)(startMinutes * intervalSeconds));
	}

	/**
	 * 设定时间限制
	 * @param minutes 单位分钟
	 */
	public void setLimitMinutes(long minutes) {
		limitSeconds = minutes * intervalSeconds;
		clampWarnSeconds();
	}

	/**
	 * 开始计时
	 */
	public void startTimer() {
		SGameLog.i("GameDurationReporter", "startTimer");
		timer.start();
	}

	/**
	 * 暂停计时
	 */
	public void pauseTimer() {
		SGameLog.i("GameDurationReporter", "pauseTimer");
		timer.pause();
	}

	/**
	 * 恢复计时
	 */
	public void resumeTimer() {
		SGameLog.i("GameDurationReporter", "resumeTimer");
		timer.resume();
	}

	/**
	 * 停止计时
	 */
	public void stopTimer() {
		SGameLog.i("GameDurationReporter", "stopTimer");
		timer.stop();
		// Clearing the flags lets the next start warn and expire again. The elapsed count is kept
		// unless setStartMinutes resets it.
		warned = false;
		timeUp = false;
	}
}
