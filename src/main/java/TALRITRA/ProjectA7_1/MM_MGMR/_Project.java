/*
 * Hosts the game as a full-screen activity. It publishes itself through the static mContext and
 * instance fields so other classes can reach assets and the canvas. It sets up the in-app purchase
 * SDK, then installs a MyCanvas as its content view. Key presses and touch-downs go to the
 * canvas's view, while a touch release during a pay state turns the game's payIndex into a pay
 * code and places an order, with a confirmation dialog for the gift packs. Accelerometer readings
 * are cached in ssX, ssY and ssZ between onResume and onPause.
 */
package TALRITRA.ProjectA7_1.MM_MGMR;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import mm.purchasesdk.Purchase;

public class _Project extends Activity {

	/**
	 * Static handle that asset loaders such as SpriteData and ToolFile read; it stays null until
	 * onCreate runs.
	 */
	public static Context mContext = null;

	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	private IAPListener mListener;
	// MM蜂窝计费流程相关
	public static Purchase purchase;
	public static _Project instance = null;
	/**
	 * Gates the purchase branch of onTouchEvent, which runs only on a touch release while this is
	 * true.
	 */
	public static boolean doPay;

	SensorManager sensorManager;

	public int SIMType;

	/**
	 * Pay-code suffix and dialog text chosen in onTouchEvent; they are fields because the dialog's
	 * button listener reads tempcode after the touch handler has returned.
	 */
	String tempcode = "";
	String tempname = "";

	public float ssX;
	public float ssY;
	public float ssZ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
		running = true;
		// 获得传感器管理器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 去掉title并设置全屏
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		// Window features must be requested before setContentView, so this runs ahead of creating
		// the canvas.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// MM蜂窝计费初始化
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		purchase = Purchase.getInstance();
		try {
			// A failure here is only logged, and initialisation still goes on.
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(mContext, mListener);
		} catch (Exception e) {
			e.printStackTrace();
			// If init throws, onCreate returns before the canvas is created and set as content.
			return;
		}
		// 获取SIMcard卡的类型（get the type of SIM）

		SIMType = getMobileType(mContext);
		// Created after mContext is set, so any asset loading it triggers can reach assets through
		// _Project.mContext.
		canvas = new MyCanvas(mContext);
		setContentView(canvas);
	}

	protected void onDestroy() {
		super.onDestroy();
		gameExit();
	}

	@Override
	protected void onPause() {
		// Unregistering here and registering in onResume limits accelerometer updates to the time
		// the activity is in the foreground.
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
		canvas.hideNotify();
	}

	@Override
	protected void onResume() {
		sensorManager.registerListener(sensorListener, SensorManager.SENSOR_ACCELEROMETER,
				SensorManager.SENSOR_DELAY_UI);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down actions are forwarded and consumed; auto-repeats also arrive as
		// ACTION_DOWN and are forwarded again.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			instance.canvas.view.keyPressed(keyCode);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		canvas.onKeyUp(keyCode, event);
		// Returns false, so the key-up is still passed on to default handling after the canvas has
		// seen it.
		return false;
	}

	public static int pointerX;
	public static int pointerY;
	public static boolean running;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates are stored in static fields for every event action, so they always hold the
		// last touch position.
		pointerX = (int) event.getX();
		pointerY = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			instance.canvas.view.pointerPressed(pointerX, pointerY);
		} else if (doPay && event.getAction() == MotionEvent.ACTION_UP) {

			// Maps payIndex to a two-digit suffix. For example, index 4 gives "13", so the ordered
			// code is APPID followed by "13". Indices 0 to 3 set only the code, and any index
			// outside 0 to 7 leaves the previous tempcode and tempname in place.
			switch (canvas.game.payIndex) {
			case 0:
				tempcode = "11";

				break;
			case 1:
				tempcode = "10";

				break;
			case 2:
				tempcode = "09";

				break;
			case 3:
				tempcode = "12";

				break;
			case 4:
				tempcode = "13";
				tempname = "新手礼包1:只需0.1元立即获得5个泼墨";
				break;
			case 5:
				tempcode = "14";
				tempname = "新手礼包2:只需20元立即获得66个泼墨";
				break;
			case 6:
				tempcode = "15";
				tempname = "特惠礼包1:只需1元立即获得初始墨滴增加10个";
				break;
			case 7:
				tempcode = "16";
				tempname = "特惠礼包2:只需30元立即获得初始墨滴增加108个";
				break;
			}

			// Indices 4 and above first show a non-cancelable confirmation with tempname.
			// Confirming places the order, and cancelling calls payLast on the game.
			if (canvas.game.payIndex >= 4) {
				new AlertDialog.Builder(mContext)
						.setCancelable(false)
						.setMessage(tempname)
						.setPositiveButton("购买", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									purchase.order(mContext, APPID + tempcode, mListener);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								canvas.game.payLast();
							}
						}).show();
			} else {
				// Lower indices order at once without a dialog; failures are only logged.
				try {
					purchase.order(mContext, APPID + tempcode, mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		// Every touch is reported as consumed.
		return true;
	}

	public void gameExit() {
		// Called from onDestroy: when the activity is destroyed without having been finished, the
		// whole process is ended.
		if (!isFinishing()) {
			System.exit(0);
		}
	}

	public MyCanvas canvas;

	/**
	 * 用于获取sim card的类型（查询用户所属运营商，判断计费方式）
	 * 
	 * @param context
	 * @return
	 */
	private static int getMobileType(Context context) {
		// Compares the whole MCC+MNC string. "46000" or "46002" gives 10086, "46001" gives 10010
		// and "46003" gives 10000; an empty or unmatched string keeps 0.
		int sim_type = 0;

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取运营商代码（MCC+MNC）
		String simOperator = telephonyManager.getSimOperator();
		// 前面3位460是国家，紧接着后面2位数字表示移动运营商,00和02 是中国移动（10086）,
		// 01 是中国联通（10010）,03是中国电信（10000）.
		if (simOperator.length() > 0) {
			if (simOperator.equals("46000") || simOperator.equals("46002")) {
				// 中国移动
				sim_type = 10086;
			} else if (simOperator.equals("46001")) {
				// 中国联通
				sim_type = 10010;
			} else if (simOperator.equals("46003")) {// 中国电信
				sim_type = 10000;

			}
		}
		return sim_type;
	}

	private SensorListener sensorListener = new SensorListener() {

		@Override
		public void onSensorChanged(int sensor, float[] values) {

			// Only accelerometer events update the cached axes, read by index with the DATA_X,
			// DATA_Y and DATA_Z constants of the legacy SensorListener API.
			if (sensor == SensorManager.SENSOR_ACCELEROMETER) {

				ssX = values[SensorManager.DATA_X];
				ssY = values[SensorManager.DATA_Y];
				ssZ = values[SensorManager.DATA_Z];

			}

		}

		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {

		}

	};

}
