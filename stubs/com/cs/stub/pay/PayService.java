// Stand-in for the payment service: logs the order and answers unpaid on the main thread.
package com.cs.stub.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PayService {

    public interface Listener {
        void onResult(boolean paid, String msg);
    }

    private static PayService instance = new PayService();

    public static PayService getInstance() {
        return instance;
    }

    public void pay(Context context, String orderId, String totalFee, final Listener listener) {
        Log.d("PayService", "pay order=" + orderId + " fee=" + totalFee + " from " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(false, "支付未完成"));
    }
}
