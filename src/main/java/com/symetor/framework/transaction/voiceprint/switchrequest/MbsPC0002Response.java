/*
 * Response type for PC0002; adds nothing to PCBaseResponse.
 */
package com.symetor.framework.transaction.voiceprint.switchrequest;

public class MbsPC0002Response extends PCBaseResponse {
}
