/*
 * Keeps one static list of payment listeners and hands each event to all of them, in the order
 * they were added, on the thread that dispatches. IxsanixPayment's dialog dispatches lambdas that
 * each call one listener method.
 */
package com.ixsanix.game.sdk.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The SDK's payment events: what the transaction dialog does reaches every registered listener.
 */
public class IxsanixEventPayment {
    public interface PaymentEventListener {
        void onCreatePayment();

        void onDestroyPayment();

        void onCompletePayment(Map<String, Object> map);

        void onCancelPayment(Map<String, Object> map);

        void onErrorPayment(Exception e);
    }

    /**
     * Copy-on-write, so dispatch iterates over a snapshot. A listener added during a dispatch
     * misses the current event, and no ConcurrentModificationException can arise. This class has
     * no way to remove a listener.
     */
    private static final List<PaymentEventListener> sListeners = new CopyOnWriteArrayList<PaymentEventListener>();

    public static void addEventListener(PaymentEventListener listener) {
        sListeners.add(listener);
    }

    /**
     * If one listener throws, the listeners after it in the list do not get that event.
     */
    public static void dispatch(Consumer<PaymentEventListener> event) {
        for (PaymentEventListener listener : sListeners) {
            event.accept(listener);
        }
    }
}
