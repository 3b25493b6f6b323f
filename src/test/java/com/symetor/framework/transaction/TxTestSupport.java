package com.symetor.framework.transaction;

import com.symetor.framework.async.ResultListener;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stub.server.BankServer;

/** The bank hosts on the loopback stand-in (the manifest's application has started the framework); sends and waits. */
public class TxTestSupport {

    public static BankServer start() throws Exception {
        return BankServer.shared();
    }

    /** Sends the request and waits for its listener: {result, exception}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object[] sendAndWait(TransactionRequest request) throws InterruptedException {
        return await(listener -> request.send(listener));
    }

    /** Hands a listener to the sender and waits for it: {result, exception}. */
    @SuppressWarnings("rawtypes")
    public static Object[] await(Consumer<ResultListener> sender) throws InterruptedException {
        final Object[] got = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        sender.accept(new ResultListener<Object>() {
            @Override
            public void onExecuted(Object result, Exception e) {
                got[0] = result;
                got[1] = e;
                done.countDown();
            }
        });
        for (int i = 0; i < 200 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            ShadowLooper.idleMainLooper();
        }
        return got;
    }
}
