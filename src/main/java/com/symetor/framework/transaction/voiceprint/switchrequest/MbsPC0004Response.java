/*
 * Response type for PC0004; adds nothing to PCBaseResponse.
 */
package com.symetor.framework.transaction.voiceprint.switchrequest;

public class MbsPC0004Response extends PCBaseResponse {
}
