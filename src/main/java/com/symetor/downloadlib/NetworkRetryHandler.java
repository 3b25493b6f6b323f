/*
 * Decides, for the Apache HTTP client, whether a failed request execution is retried, pausing one
 * second before each retry. A request is retried only while its attempt count stays within the
 * configured limit, its exception is not an instance of a class in the non-retryable set, and its
 * method is not POST. Every other failure has its stack trace printed and is not retried. Both
 * exception sets are static and filled once when the class loads.
 */
package com.symetor.downloadlib;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

final class NetworkRetryHandler implements HttpRequestRetryHandler {
   private final int maxRetries;
   private static HashSet<Class<?>> retryableExceptions = new HashSet();
   /**
    * Matched with isInstance, so subclasses count too; SocketTimeoutException, a subclass of
    * InterruptedIOException, therefore also blocks a retry.
    */
   private static HashSet<Class<?>> nonRetryableExceptions;

   public NetworkRetryHandler(int maxRetries) {
      this.maxRetries = maxRetries;
   }

   @Override
   public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
      Boolean requestSent = (Boolean)context.getAttribute("http.request_sent");
      // whether the request was already sent does not affect the decision
      if(requestSent != null && requestSent.booleanValue()) {
      }

      boolean shouldRetry = false;
      // HttpClient passes executionCount starting at 1 for the first failure; with maxRetries 3,
      // failures on attempts 1 to 3 can be retried and the fourth stops.
      if(executionCount <= this.maxRetries && !isInList(nonRetryableExceptions, exception)) {
         retryableExceptions.contains(exception.getClass());
         shouldRetry = true;
      }

      if(shouldRetry) {
         HttpUriRequest request = (HttpUriRequest)context.getAttribute("http.request");
         // A request missing from the context counts as not retryable, and a POST is never resent
         // by this handler.
         shouldRetry = request != null && !"POST".equals(request.getMethod());
      }

      if(shouldRetry) {
         // Blocks the calling thread for one second; SystemClock.sleep ignores interrupts.
         SystemClock.sleep(1000L);
      } else {
         exception.printStackTrace();
      }

      return shouldRetry;
   }

   private static boolean isInList(HashSet<Class<?>> list, Throwable error) {
      for(Class<?> cls : list) {
         if(cls.isInstance(error)) {
            return true;
         }
      }
      return false;
   }

   static {
      retryableExceptions.add(NoHttpResponseException.class);
      retryableExceptions.add(UnknownHostException.class);
      retryableExceptions.add(SocketException.class);
      nonRetryableExceptions = new HashSet();
      nonRetryableExceptions.add(InterruptedIOException.class);
      nonRetryableExceptions.add(SSLHandshakeException.class);
   }
}
