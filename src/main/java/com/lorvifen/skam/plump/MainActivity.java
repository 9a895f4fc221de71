/*
 * Main screen that runs a massage session over Bluetooth. Taps on the seven-circle selector, the
 * power seek bar, the plus and minus buttons and the time label become byte packets from
 * ProtoclWrite, written through xBlueService. Device reports arrive through two broadcast
 * receivers and are posted to mHandler, which updates the same views. currentMassageInfo is the
 * shared session state: it is created on start, patched on model and power changes, replaced by
 * device reports, and read by stopMassage to build the stop packet. Time is shown as "MM:SS" text,
 * and only the minutes before the colon are parsed back.
 */
package com.lorvifen.skam.plump;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.laputa.blue.broadcast.LaputaBroadcast;
import com.lorvifen.skam.plump.base.BaseActivity;
import com.lorvifen.skam.plump.bean.Function;
import com.lorvifen.skam.plump.bean.MassageInfo;
import com.lorvifen.skam.plump.bean.ProtoclWrite;
import com.lorvifen.skam.plump.service.AbstractXplBluetoothService;
import com.lorvifen.skam.plump.ui.activity.DeviceActivity;
import com.lorvifen.skam.plump.ui.activity.Menu_01_Activity;
import com.lorvifen.skam.plump.ui.activity.Menu_02_Activity;
import com.lorvifen.skam.plump.ui.activity.Menu_03_Activity;
import com.lorvifen.skam.plump.ui.activity.Menu_04_Activity;
import com.lorvifen.skam.plump.ui.activity.Menu_05_Activity;
import com.lorvifen.skam.plump.util.DisplayUtil;
import com.lorvifen.skam.plump.view.ActionSheetDialog;
import com.lorvifen.skam.plump.view.LeftMenuPopupWindow;
import com.lorvifen.skam.plump.view.SevenCircleView;
import com.lorvifen.skam.plump.view.SyvovikSeekBar;
import com.lorvifen.skam.plump.view.WheelDialog;
import com.lorvifen.skam.plump.view.WheelView;
import com.lorvifen.skam.plump.view.XAlertDialog;
import com.syvovik.i2_watch.service.xblue.XBlueBroadcastReceiver;
import com.syvovik.i2_watch.service.xblue.XBlueBroadcastUtils;

import java.util.ArrayList;

/**
 * Receivers are registered in onCreate and unregistered in onDestroy, so every callback below runs
 * only between those two calls.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgAdd;
	private ImageView imgBattery;
	private ImageView imgMinus;
	private SyvovikSeekBar sbPower;
	private TextView tvTime;
	private TextView tvHeartRate;
	private RelativeLayout rlHeader;
	private ImageView imgBle;
	private ImageView imgMenu;
	private SevenCircleView scvMassage;
	private ImageView imgHeaertRate;
	private Point screenMetrics;
	private boolean isCanOpenLeftMenu;
	private int settingTime;
	private WheelDialog wvDialog;
	/**
	 * Heart-rate pulse animation, built on the first reading and reused for every later one.
	 */
	private AnimatorSet set;
	/**
	 * Null until a session is started or a running session is reported by the device; cleared
	 * again when the device reports the session off.
	 */
	private MassageInfo currentMassageInfo;
	private ProgressDialog progressDialog;
	private final float MIN_OPEN_LEFT_MENU_DISTANTANCE = 40;
	/**
	 * Built on the first menu tap and reused afterwards, so its listeners are attached only once.
	 */
	private LeftMenuPopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
		setListener();
		screenMetrics = DisplayUtil.getScreenMetrics(this);
		registerReceiver(receiver, XBlueBroadcastUtils.instance().getIntentFilter());
		registerReceiver(receiverNew, LaputaBroadcast.getIntentFilter());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every return to the foreground because the link can change while another
		// screen, such as DeviceActivity, is on top.
		if (xBlueService != null && xBlueService.ifAllConnected()) {
			imgBle.setImageResource(R.drawable.ic_ble_icon_1);
		}else {
			imgBle.setImageResource(R.drawable.ic_ble_icon_1_miss);
		}
	}

	/**
	 * Created while the activity is constructed, so it posts to the main looper; receiver
	 * callbacks use it to touch views on the UI thread.
	 */
	private Handler mHandler = new Handler() {
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag lets the low-battery alert appear once more after the screen is
		// resumed.
		isBatteryShow = false;
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the wheel dialog from outliving its window.
		if (wvDialog != null) {
			wvDialog.dismiss();
		}
		unregisterReceiver(receiver);
		unregisterReceiver(receiverNew);
		super.onDestroy();
	}

	/**
	 * Shows the dialog for 500 ms, then dismisses it through mHandler; initViews already creates
	 * it, so the null branch only covers a later reset.
	 */
	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("正在打开...");
		progressDialog.show();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		}, 1 * 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ble:
			startActivity(new Intent(MainActivity.this, DeviceActivity.class));
			break;
		case R.id.img_menu:
			showLeftMenu();
			break;
		case R.id.tv_time:
			// For example, the label "15:00" gives settingTime 15, and the dialog opens preset to
			// 15.
			String text = tvTime.getText().toString().trim();
			settingTime = parseTimeToNum(text);
			if (text == null || text.equals("")) {
				return;
			}
			showSelectTimeDialog(parseTimeToNum(text));
			break;
		case R.id.img_minus:
			// Power changes need a connected link; otherwise an alert is shown and the seek bar is
			// left unchanged.
			if (xBlueService == null
					|| !xBlueService.ifAllConnected()) {
				showXDialog(getString(R.string.is_disconnected));
				return;
			}
			sbPower.minus();
			break;
		case R.id.img_add:
			if (xBlueService == null
					|| !xBlueService.ifAllConnected()) {
				showXDialog(getString(R.string.is_disconnected));
				return;
			}
			sbPower.add();
			break;
		default:
			break;
		}
	}

	/**
	 * The menu callbacks are numbered from 0 and open Menu_01 to Menu_05, one higher, each sliding
	 * in from the right.
	 */
	private void showLeftMenu() {
		isCanOpenLeftMenu = false;
		if (pop == null) {
			pop = new LeftMenuPopupWindow(this).builder().initListener(
					new LeftMenuPopupWindow.OnMenuClickListener() {

						@Override
						public void OnMenu4Click() {
							Intent intent = new Intent(MainActivity.this,
									Menu_05_Activity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this
									.overridePendingTransition(
											R.anim.activity_from_right_to_left_enter,
											R.anim.activity_from_right_to_left_exit);
						}

						@Override
						public void OnMenu3Click() {
							Intent intent = new Intent(MainActivity.this,
									Menu_04_Activity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this
									.overridePendingTransition(
											R.anim.activity_from_right_to_left_enter,
											R.anim.activity_from_right_to_left_exit);
						}

						@Override
						public void OnMenu2Click() {
							Intent intent = new Intent(MainActivity.this,
									Menu_03_Activity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this
									.overridePendingTransition(
											R.anim.activity_from_right_to_left_enter,
											R.anim.activity_from_right_to_left_exit);
						}

						@Override
						public void OnMenu1Click() {
							Intent intent = new Intent(MainActivity.this,
									Menu_02_Activity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this
									.overridePendingTransition(
											R.anim.activity_from_right_to_left_enter,
											R.anim.activity_from_right_to_left_exit);
						}

						@Override
						public void OnMenu0Click() {
							Intent intent = new Intent(MainActivity.this,
									Menu_01_Activity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this
									.overridePendingTransition(
											R.anim.activity_from_right_to_left_enter,
											R.anim.activity_from_right_to_left_exit);
						}
					});
		}
		// The menu drops down directly below the header bar.
		pop.showAsDropDown(rlHeader, 0, 0);
	}

	private void initViews() {
		imgAdd = (ImageView) findViewById(R.id.img_add);
		imgBattery = (ImageView) findViewById(R.id.img_battery);
		imgMinus = (ImageView) findViewById(R.id.img_minus);
		sbPower = (SyvovikSeekBar) findViewById(R.id.sb_power);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvHeartRate = (TextView) findViewById(R.id.tv_hr);
		rlHeader = (RelativeLayout) findViewById(R.id.rl_head);
		imgBle = (ImageView) findViewById(R.id.img_ble);
		imgMenu = (ImageView) findViewById(R.id.img_menu);
		imgHeaertRate = (ImageView) findViewById(R.id.img_hr);
		scvMassage = (SevenCircleView) findViewById(R.id.scv_massage);
		progressDialog = new ProgressDialog(MainActivity.this);
	}

	private void setListener() {
		imgAdd.setOnClickListener(this);
		imgMenu.setOnClickListener(this);
		imgMinus.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		imgBle.setOnClickListener(this);
		scvMassage.setOnSelectedListener(new SevenCircleView.OnSelectedListener() {
			@Override
			public void onSelected(Function function) {
				// The chosen model index is recorded even while stopped, but packets are sent only
				// when the ring reports a running session.
				if (xBlueService != null) {
					if (currentMassageInfo != null) {
						currentMassageInfo.setModel(function.getIndex());
					}
					Log.e("", "开始按摩--currentMassageInfo :"
							+ currentMassageInfo);
					if (scvMassage.getIsStart()) {
						if (xBlueService.ifAllConnected()) {

							// Order matters here: power is first dropped to level 1 and the seek
							// bar to 0, then after a 250 ms gap the new model is written as a
							// separate packet.
							byte[] protocl = ProtoclWrite.instance()
									.protoclForChangePower(1);
							xBlueService.write(protocl);
							sbPower.setProgress(0);
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							protocl = ProtoclWrite.instance()
									.protoclForChangeModel(function.getIndex());
							xBlueService.write(protocl);
						}else {
							showXDialog(getString(R.string.is_disconnected));
						}
					}
				}
			}
		});
		scvMassage.setOnStartStateListener(new SevenCircleView.OnStartStateListener() {
			@Override
			public void onStart() {

				// Nothing happens if no model is selected (-1) or a session is already running.
				int model = scvMassage.getModel();
				if(model == -1){
					return;
				}
				boolean isStart = scvMassage.getIsStart();
				if (isStart) {
					return;
				}
				// The seek bar is 0-based and device power is 1-based, so progress 0 becomes power
				// 1 and progress 4 becomes power 5.
				int power = sbPower.getProgress() + 1;
				Log.e("xpl", "power :" + power);
				int minute = parseTimeToNum(tvTime.getText().toString().trim());// 单位
				// 分钟
				int second = 0;
				currentMassageInfo = new MassageInfo(1, power, model, minute,
						second);
				if (xBlueService != null) {
					if (xBlueService.ifAllConnected()) {
						showProgressDialog();
						
						Log.e("", "开始按摩--currentMassageInfo :"
								+ currentMassageInfo);
						// The start packet carries on/off 1 and power level 1. The seek-bar level
						// is kept only in currentMassageInfo.
						byte[] protocl = ProtoclWrite.instance()
								.protoclForStartAndEnd(1, model, 1, minute,
										second);
						xBlueService.write(protocl);
					} else {
						showXDialog(getString(R.string.is_disconnected));
						scvMassage.setIsStart(true);
					}
				}
			}

			@Override
			public void onEnd() {
				stopMassage();
				// The ring turns itself off once this callback returns.
			}

			@Override
			public void onErr() {
				showXDialog(getString(R.string.to_choose_a_model));
			}
		});

		sbPower
				.setOnProgressChangedListener(new SyvovikSeekBar.OnProgressChangedListener() {

					@Override
					public void onChanged(float progress) {
						// The float progress is truncated after adding one; for example, 2.7 gives
						// (int) 3.7 = 3.
						int powerAdd = (int) (1 + progress);
						if(xBlueService != null && xBlueService.ifAllConnected()){
							Log.e("", "powerAdd :" + powerAdd);
							if (currentMassageInfo != null) {
								currentMassageInfo.setPower(powerAdd);
							}
							byte[] protocl = ProtoclWrite.instance()
									.protoclForChangePower(powerAdd);
							xBlueService.write(protocl);
						}
					}
				});
	}

	/**
	 * Does nothing before a session exists. Otherwise it restores the ring's model and the time
	 * label from the saved info, zeroes the seek bar, and, if connected, sends on/off 0 with power
	 * 1 and the saved minutes and seconds.
	 */
	private void stopMassage() {
		if (currentMassageInfo != null) {
			Log.e("", "结束按摩--currentMassageInfo :" + currentMassageInfo);
			int onOff = 0; // 启停
			int modle = currentMassageInfo.getModel(); // 模式
			int power = 1; // 幅值1
			int minute = currentMassageInfo.getMinute(); // 分钟
			int second = currentMassageInfo.getSecond(); // 秒

			scvMassage.setModel(modle);
			// Only minutes are shown, so 7 minutes becomes "07:00".
			tvTime.setText(parseNumerToTime(minute));

			sbPower.setProgress(0);
			if (xBlueService != null && xBlueService.ifAllConnected()) {
				xBlueService.write(ProtoclWrite.instance()
						.protoclForStartAndEnd(onOff, modle, power, minute,
								second));
			}
		}
	}

	/**
	 * 选择时间
	 */
	private void showSelectTimeDialog(int time) {
		// The wheel offers 1 to 30 minutes, preset to the current value. On confirm the label
		// fades back in, and a time-change packet is sent only while a session is running and
		// connected; cancel does nothing.
		wvDialog = new WheelDialog(this).builder(1, 30).setNumber(time)
				.setCanceledOnTouchOutside(false)
				.setOnButtonClickListener(new WheelDialog.OnButtonClickListener() {
					@Override
					public void onPositiveClick(View view, WheelView data,
							int number) {
						tvTime.setText(parseNumerToTime(number));
						ObjectAnimator oa = ObjectAnimator.ofFloat(tvTime,
								"alpha", 0.5f, 1.0f);
						oa.setDuration(1000);
						oa.setInterpolator(new OvershootInterpolator());
						oa.setStartDelay(200);
						oa.start();
						if (scvMassage.getIsStart() && xBlueService != null
								&& xBlueService.ifAllConnected()) {
							byte[] protocl = ProtoclWrite.instance()
									.protoclForChangeTime(number);
							xBlueService.write(protocl);
						}
					}

					@Override
					public void onNegativeClick(View view, WheelView data,
							int number) {
					}
				});
		wvDialog.show();
	}

	/**
	 * 心率动画
	 */
	private void startHeartRateHit() {
		// Scales the heart-rate block from 1.0 to 0.7 on both axes every 2 s, repeating forever;
		// it is started only if idle, so frequent readings do not restart it.
		if (set == null) {

			set = new AnimatorSet();
			RelativeLayout rlHr = (RelativeLayout) findViewById(R.id.rl_hr);
			ObjectAnimator oa1 = ObjectAnimator.ofFloat(rlHr, "scaleX", 1.0f,
					0.7f);
			ObjectAnimator oa2 = ObjectAnimator.ofFloat(rlHr, "scaleY", 1.0f,
					0.7f);
			oa1.setDuration(2000);
			oa2.setDuration(2000);
			oa1.setRepeatCount(ObjectAnimator.INFINITE);
			oa2.setRepeatCount(ObjectAnimator.INFINITE);

			set.play(oa1).with(oa2);
			set.setDuration(2000);
			set.setInterpolator(new OvershootInterpolator(3.0f));

		}
		if (!set.isRunning()) {
			set.start();
		}
	}

	private void stopHeartRateHit() {
		if (set != null) {
			set.cancel();
		}
	}

	/**
	 * Pads single digits and always appends ":00"; for example 5 gives "05:00", 15 gives "15:00"
	 * and 120 gives "120:00".
	 */
	private String parseNumerToTime(int num) {
		StringBuffer sb = new StringBuffer();
		String str = String.valueOf(num);
		if (str.length() == 1) {
			sb.append("0").append(str);
		} else {
			sb.append(str);
		}
		sb.append(":00");
		return sb.toString();
	}

	/**
	 * Takes the text before the first colon as minutes: "15:00" gives 15. Text without a leading
	 * integer makes Integer.valueOf throw NumberFormatException.
	 */
	private int parseTimeToNum(String time) {
		return Integer.valueOf(time.split(":")[0]);
	}

	private void setTime(int time) {
		tvTime.setText(parseNumerToTime(time));

	}

	/**
	 * Pads each part to two digits: 3 and 7 give "03:07", and 15 and 0 give "15:00".
	 */
	private void setTime(int minute, int second) {
		StringBuffer sb = new StringBuffer();
		String str = String.valueOf(minute);
		if (str.length() == 1) {
			sb.append("0").append(str);
		} else {
			sb.append(str);
		}
		sb.append(":");
		str = String.valueOf(second);
		if (str.length() == 1) {
			sb.append("0").append(str);
		} else {
			sb.append(str);
		}
		tvTime.setText(sb.toString());
	}

	@Override
	public void onBackPressed() {

		// Exit asks for confirmation through an action sheet with a single red confirm item.
		ActionSheetDialog exitDialog = new ActionSheetDialog(this).builder();

		exitDialog.setTitle(getString(R.string.exit_app));

		exitDialog.addSheetItem(getString(R.string.confirm),
				ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// The stop packet is sent before closeAll, and the process ends
								// one second later through finish and System.exit.
								stopMassage();
								
								if (xBlueService != null) {
									xBlueService.closeAll();
								}
								
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										finish();
										System.exit(0);
									}
								}, 1 * 1000);
							}
						});

					}
				}).show();
		
	}

	/**
	 * Cached low-battery alert, created on the first warning and reshown afterwards instead of
	 * being rebuilt.
	 */
	private XAlertDialog showXDialog;
	/**
	 * Limits the low-battery alert to once per foreground period; onPause resets it.
	 */
	private boolean isBatteryShow = false;
	/**
	 * Every callback that changes views is posted to mHandler; the empty overrides ignore
	 * discovery and connection events.
	 */
	private XBlueBroadcastReceiver receiver = new XBlueBroadcastReceiver() {

		@Override
		public void doStopMassage() {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Log.e("xpl", "doStopMassage ");
					// A device-side stop resets the ring to not started and the seek bar to 0, but
					// leaves currentMassageInfo in place.
					scvMassage.setIsStart(false);
					sbPower.setProgress(0);

				}
			});

		}

		@Override
		public void doServiceDiscovered(BluetoothDevice device) {
		}

		@Override
		public void doPowerChanged(final int power) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Log.e("xpl", "doPowerChanged  -->" + power);
					// Reported power is 1-based and is applied only while running; for example,
					// power 4 sets progress 3.
					if (scvMassage.getIsStart()) {
						sbPower.setProgress(power - 1);
					}
				}
			});
		}

		@Override
		public void doModelChanged(final int mode) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					scvMassage.setModel(mode);
				}
			});
		}

		@Override
		public void doMassageInfoChanged(final MassageInfo massageInfo) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (massageInfo != null) {
						Log.e("xpl",
								"doMassageInfoChanged  -->"
										+ massageInfo.getPower());
						Log.e("",
								"〈〈〈〈  按摩信息改变了！！！！  〉〉〉〉 " + massageInfo);
						// On/off 1 means running: the device's info becomes the current session
						// and drives the time, model and power views.
						boolean isBegin = massageInfo.getOnOff() == 1;
						scvMassage.setIsStart(isBegin);
						if (isBegin) {
							currentMassageInfo = massageInfo;
							setTime(massageInfo.getMinute(),
									massageInfo.getSecond());
							scvMassage.setModel(massageInfo.getModel());
							sbPower.setProgress(massageInfo.getPower() - 1);
							Log.e("Model", "massageInfo : " + massageInfo.getModel() + " scvMassage : " + scvMassage.getModel());
						} else {
							// stopMassage runs before currentMassageInfo is cleared, so the stop
							// packet still uses the old session, and the display then returns to
							// 15:00 and level 0.
							stopMassage();
							setTime(15, 0);
							sbPower.setProgress(0);
							currentMassageInfo = null;
						}
					}
				}
			});
		}

		@Override
		public void doTimeChanged(final int[] times) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Countdown updates are ignored while stopped; reaching 0:00 sends the stop
					// packet, zeroes power and resets the ring.
					if (scvMassage.getIsStart()) {
						setTime(times[0], times[1]);
						if (times[0] == 0 && times[1] == 0) {
							stopMassage();
							sbPower.setProgress(0);
							// 归位
							scvMassage.reset();
						}
					}
				}
			});
		}

		@Override
		public void doDevicesFound(ArrayList<BluetoothDevice> devicesList) {
		}

		@Override
		public void doDeviceFound(BluetoothDevice device) {
		}

		@Override
		public void doConnectStateChange(BluetoothDevice device, int state) {

		}

		@Override
		public void doHeartRateChanged(final int heartRate) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Each reading cancels the pending clear and schedules a new one 5 s later, so
					// with no reading for 5 s the rate shows 0 and the pulse stops.
					mHandler.removeCallbacks(runClear);
					tvHeartRate.setText(String.valueOf(heartRate));
					startHeartRateHit();
					mHandler.postDelayed(runClear, 5 * 1000);
				}
			});
		}

		@Override
		public void doBatteryChanged(final int[] batterData) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only the second element is checked; a value of 1 brings up the low-battery
					// alert.
					if (batterData[1] == 1) {
						showDialogWhenLowBatteryLow();
					}
				}

			});

		}
	};

	private Runnable runClear = new Runnable() {
		@Override
		public void run() {
			tvHeartRate.setText(String.valueOf(0));
			stopHeartRateHit();
		}
	};

	/**
	 * Any state other than STATE_SERVICES_DISCOVERED counts as disconnected: the icon shows the
	 * missing state, the ring is stopped, power goes to 0 and the time returns to 15:00.
	 */
	private BroadcastReceiver receiverNew = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals("ACTION_LAPUTA_STATE")) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 10 means connected
						if (intent.getExtras().getInt(
								"EXTRA_LAPUTA_STATE") == AbstractXplBluetoothService.STATE_SERVICES_DISCOVERED) {
							imgBle.setImageResource(R.drawable.ic_ble_icon_1);
						} else {
							imgBle.setImageResource(R.drawable.ic_ble_icon_1_miss);
							scvMassage.setIsStart(false);
							sbPower.setProgress(0);
							setTime(15, 0);
						}
					}
				});
			}
		}
	};

	/**
	 * Once isBatteryShow is true, further warnings are ignored until onPause clears it, even if
	 * the alert has been dismissed.
	 */
	private void showDialogWhenLowBatteryLow() {
		if (!isBatteryShow) {
			if (showXDialog == null) {
				// The XAlertDialog returned by the base-class helper is kept so later warnings
				// reuse the same instance.
				showXDialog = showXDialog(getString(R.string.low_pls_chongdian));
			}
			if (!showXDialog.isShowing()) {
				showXDialog.show();
			}
			isBatteryShow = true;
		}

	}
}
