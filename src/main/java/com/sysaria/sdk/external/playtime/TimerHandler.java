/*
 * A pausable counter driven by a Handler. start posts MSG_COUNT, which schedules MSG_TICK ten
 * seconds later; each tick adds 10 to elapsedSeconds, calls the listener and reschedules itself
 * until pause or stop breaks the chain. Ticks run on the Looper of the thread that built the
 * timer.
 */
package com.sysaria.sdk.external.playtime;

import android.os.Handler;
import android.os.Message;

import com.sysaria.sdk.base.SGameLog;

import java.lang.ref.WeakReference;

/**
 * 每10秒累加一次计时时长的计时器
 **/

public class TimerHandler {
	private static final int MSG_COUNT = 1000; 	// 启动计时
	private static final int MSG_PAUSE = 1001; 	// 暂停计时
	private static final int MSG_TICK = 1002;	// 计时时长统计

	private TimerMessageHandler handler;
	private boolean running;
	private boolean paused;
	private boolean stopped;
	private long elapsedSeconds;
	private TickListener listener;

	public TimerHandler() {
		handler = new TimerMessageHandler(this);
	}

	public  void start() {
		if (running) {
			return;
		}

		SGameLog.i("TimerHandler", "start");

		// start is ignored while running. After stop, counting resumes from the kept
		// elapsedSeconds.
		handler.sendEmptyMessage(MSG_COUNT);
		running = true;
		stopped = false;
	}

	public void setStartTime(int startTime){
		elapsedSeconds = startTime;
		SGameLog.i("setStartTime:" + startTime);
	}

	public void setListener(TickListener listener) {
		this.listener = listener;
	}

	public  void pause() {
		if (running) {
			SGameLog.i("TimerHandler", "pause");
			paused = true;
			// Removing the pending tick drops the part of the current ten seconds that has already
			// passed, and resume then waits a full ten seconds again.
			handler.removeMessages(MSG_TICK);
		}
	}

	public  void resume() {
		if (!running || !paused) {
			return;
		}

		SGameLog.i("TimerHandler", "resume");
		paused = false;
		// The next tick comes 10 seconds after resuming, as after start.
		handler.sendEmptyMessageDelayed(MSG_TICK, 10000);
	}

	public  void stop() {
		SGameLog.i("TimerHandler", "stop");
		running = false;
		paused = false;
		stopped = true;
		handler.removeMessages(MSG_COUNT);
		handler.removeMessages(MSG_PAUSE);
		handler.removeMessages(MSG_TICK);
	}

	private static class TimerMessageHandler extends Handler {
		/**
		 * A weak reference keeps pending messages from holding the timer alive.
		 */
		WeakReference<TimerHandler> owner;

		public TimerMessageHandler(TimerHandler parent) {
			owner = new WeakReference<TimerHandler>(parent);
		}

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_COUNT:
					removeMessages(MSG_TICK);
					sendEmptyMessageDelayed(MSG_TICK, 10000);
					break;
				case MSG_PAUSE:
					removeMessages(MSG_TICK);
					break;
				case MSG_TICK:
					// Clearing first leaves at most one tick queued.
					removeMessages(MSG_TICK);

					TimerHandler parent = owner.get();
					// 暂停或停止时不再计时
					if (!parent.paused && !parent.stopped) {
						parent.elapsedSeconds = parent.elapsedSeconds + 10;
						SGameLog.i("当前时长s：" + parent.elapsedSeconds);
						if (parent.listener != null) {
							parent.listener.onTick(parent.elapsedSeconds);
						}

						sendEmptyMessageDelayed(MSG_TICK, 10000);
					}
					break;
				default:
					break;
			}
		}
	}

	public interface TickListener {
		void onTick(long elapsedSeconds);
	}
}
