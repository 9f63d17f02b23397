// Stand-in for the Paytm PG SDK (com.paytm.pgsdk; billing is not rebuilt): every transaction ends unpaid, cancelled through the callback.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    /** Only a test (src/test, same package) may set this; a non-null value is answered as a paid transaction. */
    static Bundle testPaidResponse;

    private PaytmOrder order;

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("ORDERID", order != null ? order.getRequestParamMap().get("ORDER_ID") : null);
        response.putString("RESPMSG", "Payment is not available");
        final Bundle paid = testPaidResponse;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid != null) {
                    callback.onTransactionResponse(paid);
                } else {
                    callback.onTransactionCancel("Payment is not available", response);
                }
            }
        });
    }
}
