package mm.purchasesdk;

import java.util.HashMap;

/** Stand-in for the carrier billing SDK's listener (see Purchase): how it answers init and orders. */
public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap<String, String> info);
}
