package TALRITRA.ProjectA7_1.MM_MGMR;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/** Hands the billing SDK's answer to an order on to the UI thread through IAPHandler. */
public class IAPListener implements OnPurchaseListener {

	private final IAPHandler iapHandler;

	public IAPListener(_Project context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
	}

	@Override
	public void onBillingFinish(int code, HashMap<String, String> info) {
		iapHandler.obtainMessage(IAPHandler.BILL_FINISH, code == Purchase.ORDER_OK ? 1 : 0, 0).sendToTarget();
	}
}
