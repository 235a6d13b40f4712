package TALRITRA.ProjectA7_1.MM_MGMR;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs an order's result on the UI thread: Game.payNext when paid (arg1 1), else Game.payLast. */
public class IAPHandler extends Handler {

	public static final int BILL_FINISH = 1;

	private final _Project context;

	public IAPHandler(_Project context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			context.canvas.game.payNext();
		} else {
			context.canvas.game.payLast();
		}
	}
}
