/*
 * Stand-in for com.android.vending.billing.IInAppBillingService, the AIDL interface of the Play Store's
 * in-app billing service (version 3), normally generated from IInAppBillingService.aidl. Not the real
 * interface: only the members the app calls, written by hand. There is no Play Store here.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** The Play Store billing service as the app binds it. */
public interface IInAppBillingService extends IInterface {

    /**
     * Details of the products listed under "ITEM_ID_LIST" in skusBundle. The answer holds
     * "RESPONSE_CODE" (0 = OK) and, when OK, "DETAILS_LIST": one JSON object per product.
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;

    /**
     * A service implementation (as the generated Stub is). asInterface turns the binder handed to
     * ServiceConnection.onServiceConnected into the interface.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        /** RESPONSE_CODE of the billing API for "billing is not available on this device". */
        private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind obj: a Stub in this process (a test may bind one) is used as it is. Any other
         * binder, or none (Robolectric connects a bind it knows nothing about with a null binder), cannot
         * be the Play Store, which does not exist here: the answer is a service that reports billing as
         * unavailable for every call.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj != null) {
                IInterface local = obj.queryLocalInterface(DESCRIPTOR);
                if (local instanceof IInAppBillingService) {
                    return (IInAppBillingService) local;
                }
            }
            return new Unavailable();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The answer of a device without the Play Store. */
        private static final class Unavailable extends Stub {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
                return answer;
            }
        }
    }
}
