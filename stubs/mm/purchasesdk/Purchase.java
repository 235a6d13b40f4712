package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the carrier's billing SDK, which no registry serves. It bills nothing: init
 * answers INIT_OK and every order answers ORDER_FAILED through the listener, unless a test's own
 * call to setPaid(true) makes it answer ORDER_OK.
 */
public class Purchase {

	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_FAILED = 103;

	private boolean paid;

	public static Purchase getInstance() {
		return new Purchase();
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("PayCode", payCode);
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_FAILED, info);
	}

	/** For tests only: no code of the game calls it. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
}
