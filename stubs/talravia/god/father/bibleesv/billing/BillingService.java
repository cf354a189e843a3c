package talravia.god.father.bibleesv.billing;

/**
 * Stand-in for the app store's in-app billing service, which can't be had here. It takes no
 * payment and opens no payment screen: every purchase answers unpaid. Only a test's own call to
 * setPaid makes purchases answer paid.
 */
public class BillingService {

    /** Told whether the purchase was paid. */
    public interface PurchaseListener {
        void onResult(boolean paid);
    }

    private static boolean paid = false;

    /** Answers the listener at once: unpaid, unless a test has called setPaid(true). */
    public static void purchase(String productId, PurchaseListener listener) {
        listener.onResult(paid);
    }

    /** For tests only. */
    public static void setPaid(boolean value) {
        paid = value;
    }
}
