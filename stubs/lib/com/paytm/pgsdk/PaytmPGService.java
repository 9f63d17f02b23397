// Stand-in for the Paytm PG SDK (com.paytm.pgsdk; billing is not rebuilt): every transaction ends unpaid, reported as TXN_FAILURE through the callback.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
        // An unpaid transaction, reported with the gateway's full set of response fields.
        Map<String, String> p = order != null ? order.getRequestParamMap() : new HashMap<String, String>();
        final Bundle response = new Bundle();
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("CHECKSUMHASH", p.get("CHECKSUMHASH"));
        response.putString("BANKNAME", "");
        response.putString("ORDERID", p.get("ORDER_ID"));
        response.putString("TXNAMOUNT", p.get("TXN_AMOUNT"));
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        response.putString("MID", p.get("MID"));
        response.putString("TXNID", "");
        response.putString("RESPCODE", "");
        response.putString("PAYMENTMODE", "");
        response.putString("BANKTXNID", "");
        response.putString("CURRENCY", "INR");
        response.putString("GATEWAYNAME", "");
        response.putString("RESPMSG", "Payment is not available");
        final Bundle paid = testPaidResponse;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(paid != null ? paid : response);
            }
        });
    }
}
