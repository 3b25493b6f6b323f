/*
 * Thread carrying a crash handler and a message; run passes only this thread to
 * JniLib1577327913.cV, so both final fields travel with the instance.
 */
package com.ralmetra.log;

import com.bangcle.andJni.JniLib1577327913;

class CrashReportThread extends Thread {
    final CrashHandler crashHandler;
    final String message;

    CrashReportThread(CrashHandler crashHandler, String message) {
        this.crashHandler = crashHandler;
        this.message = message;
    }

    @Override
    public void run() {
        JniLib1577327913.cV(this, 144);
    }
}
