/*
 * Runs a 60-second countdown on a TextView. A Timer decrements time about once a second, starting
 * after 100 ms, and posts to a Handler. The Handler disables the view and shows the remaining
 * seconds, then restores btnText and re-enables it once time reaches 0.
 */
package com.briravo.chipism.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeUtils {
	private TextView btnSure;
	private String btnText;
	private int time = 60;
	private Timer timer;

	public TimeUtils(TextView btnSure, String btnText) {
		this.btnSure = btnSure;
		this.btnText = btnText;
	}

	public void RunTimer() {
		time = 60;
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				time--;
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(timerTask, 100, 1000);
	}

	/**
	 * Tied to the looper of the thread that constructs this object, so the view is updated on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (time > 0) {
					btnSure.setEnabled(false);
					btnSure.setText(time + "s");
				} else {
					timer.cancel();
					btnSure.setText(btnText);
					btnSure.setEnabled(true);
				}
				break;
			}
		}
	};
}
