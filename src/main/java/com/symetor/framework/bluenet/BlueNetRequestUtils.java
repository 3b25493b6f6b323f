/*
 * Wraps four server transactions, numbered 001 to 004, behind one stateless singleton. Each plain
 * method joins its arguments into a Key=Value string separated by '|', passes it to
 * EbsSafeManager.getEncryptString and stores the result in the request's ccbParam. Each ForEncrypt
 * method instead takes ccbParam ready-made, along with appName and appVersion. Every method then
 * calls send with a new RunUiThreadResultListener built from the caller's Context, whose callbacks
 * relay the response or exception to the caller's listener, so results arrive only through that
 * listener.
 */
package com.symetor.framework.bluenet;

import android.content.Context;

import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.bluenet.MbsNPP001Request;
import com.symetor.framework.transaction.bluenet.MbsNPP001Response;
import com.symetor.framework.transaction.bluenet.MbsNPP002Request;
import com.symetor.framework.transaction.bluenet.MbsNPP002Response;
import com.symetor.framework.transaction.bluenet.MbsNPP003Request;
import com.symetor.framework.transaction.bluenet.MbsNPP003Response;
import com.symetor.framework.transaction.bluenet.MbsNPP004Request;
import com.symetor.framework.transaction.bluenet.MbsNPP004Response;

/**
 * 蓝网请求类
 */

public class BlueNetRequestUtils {

    /**
     * Created lazily on the first getInstance call and then shared; the class holds no other
     * state, so one instance serves all callers.
     */
    private static BlueNetRequestUtils instance;


    private BlueNetRequestUtils() {
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build separate
     * instances.
     */
    public static synchronized BlueNetRequestUtils getInstance() {
        if (instance == null) {
            instance = new BlueNetRequestUtils();
        }
        return instance;
    }

    public void requestMbsNPP001(final Context context, final String cst_nm, final String crdt_TpCd, final String crdt_no,
                                 final String ctfn_TpCd, final String coPlf_id, final String func_code, final RunUiThreadResultListener<MbsNPP001Response> listener) {
        // Field order is fixed. For example, the arguments "A", "1", "2", "3", "4" and "5" give
        // "Cst_Nm=A|Crdt_TpCd=1|Crdt_No=2|Ctfn_TpCd=3|CoPlf_ID=4|func_code=5". Java string
        // concatenation turns a null argument into the text "null". Values are inserted unescaped,
        // so a '|' or '=' inside a value goes in as is.
        String unCryptoParam = "Cst_Nm=" + cst_nm + "|Crdt_TpCd=" + crdt_TpCd
                + "|Crdt_No=" + crdt_no + "|Ctfn_TpCd=" + ctfn_TpCd
                + "|CoPlf_ID=" + coPlf_id + "|func_code=" + func_code;

        // 发送apis报文
        MbsNPP001Request request = new MbsNPP001Request();
        request.ccbParam = EbsSafeManager.getEncryptString(unCryptoParam);
        // The wrapper, not the caller's listener, is handed to send. It forwards both onResult and
        // handleTransException, so transaction exceptions reach the caller as well.
        request.send(new RunUiThreadResultListener<MbsNPP001Response>(context) {
            @Override
            public void onResult(MbsNPP001Response response, Exception e) {
                listener.onResult(response, e);
            }

            @Override
            public void handleTransException(Exception e) {
                listener.handleTransException(e);
            }
        });
    }

    /**
     * Same transaction as requestMbsNPP001, but ccbParam is sent exactly as given, with no
     * EbsSafeManager call here, so the caller supplies it in final form. appName and appVersion
     * are set only on the ForEncrypt paths.
     */
    public void requestMbsNPP001ForEncrypt(final Context context, final String appName, final String appVersion, final String ccbParam,
                                           final RunUiThreadResultListener<MbsNPP001Response> listener) {
        // 发送apis报文
        MbsNPP001Request request = new MbsNPP001Request();
        request.appName = appName;
        request.appVersion = appVersion;
        request.ccbParam = ccbParam;
        request.send(new RunUiThreadResultListener<MbsNPP001Response>(context) {
            @Override
            public void onResult(MbsNPP001Response response, Exception e) {
                listener.onResult(response, e);
            }

            @Override
            public void handleTransException(Exception e) {
                listener.handleTransException(e);
            }
        });
    }


    /**
     * Adds Pltfrm_Nm and strtUsInd after CoPlf_ID in place of func_code; otherwise it is built
     * like requestMbsNPP001.
     */
    public void requestMbsNPP002(final Context context, final String cst_nm, final String crdt_TpCd, final String crdt_no,
                                 final String ctfn_TpCd, final String coPlf_id, final String pltfrm_nm, final String strtUsInd, final RunUiThreadResultListener<MbsNPP002Response> listener) {
        String unCryptoParam = "Cst_Nm=" + cst_nm + "|Crdt_TpCd=" + crdt_TpCd
                + "|Crdt_No=" + crdt_no + "|Ctfn_TpCd=" + ctfn_TpCd
                + "|CoPlf_ID=" + coPlf_id + "|Pltfrm_Nm=" + pltfrm_nm + "|strtUsInd=" + strtUsInd;
        // 发送apis报文
        MbsNPP002Request request = new MbsNPP002Request();
        request.ccbParam = EbsSafeManager.getEncryptString(unCryptoParam);
        // This wrapper overrides only onResult, so handleTransException runs
        // RunUiThreadResultListener's own version rather than reaching the caller's listener.
        request.send(new RunUiThreadResultListener<MbsNPP002Response>(context) {
            @Override
            public void onResult(MbsNPP002Response response, Exception e) {
                listener.onResult(response, e);
            }
        });
    }


    /**
     * Pre-built ccbParam variant of transaction 002; as in requestMbsNPP002, only onResult is
     * relayed.
     */
    public void requestMbsNPP002ForEncrypt(final Context context, final String appName, final String appVersion, final String ccbParam,
                                           final RunUiThreadResultListener<MbsNPP002Response> listener) {
        // 发送apis报文
        MbsNPP002Request request = new MbsNPP002Request();
        request.appName = appName;
        request.appVersion = appVersion;
        request.ccbParam = ccbParam;
        request.send(new RunUiThreadResultListener<MbsNPP002Response>(context) {
            @Override
            public void onResult(MbsNPP002Response response, Exception e) {
                listener.onResult(response, e);
            }
        });
    }

    /**
     * Same fields as requestMbsNPP002 without strtUsInd, so the string ends with Pltfrm_Nm.
     */
    public void requestMbsNPP003(final Context context, final String cst_nm, final String crdt_TpCd, final String crdt_no,
                                 final String ctfn_TpCd, final String coPlf_id, final String pltfrm_nm, final RunUiThreadResultListener<MbsNPP003Response> listener) {
        String unCryptoParam = "Cst_Nm=" + cst_nm + "|Crdt_TpCd=" + crdt_TpCd
                + "|Crdt_No=" + crdt_no + "|Ctfn_TpCd=" + ctfn_TpCd
                + "|CoPlf_ID=" + coPlf_id + "|Pltfrm_Nm=" + pltfrm_nm;

        // 发送apis报文
        MbsNPP003Request request = new MbsNPP003Request();
        request.ccbParam = EbsSafeManager.getEncryptString(unCryptoParam);
        request.send(new RunUiThreadResultListener<MbsNPP003Response>(context) {
            @Override
            public void onResult(MbsNPP003Response response, Exception e) {
                listener.onResult(response, e);
            }
        });
    }

    /**
     * Builds the same parameter string as requestMbsNPP003, but sends it without UI.
     */
    public void requestMbsNPP003ForSilent(final Context context, final String cst_nm, final String crdt_TpCd, final String crdt_no,
                                          final String ctfn_TpCd, final String coPlf_id, final String pltfrm_nm, final RunUiThreadResultListener<MbsNPP003Response> listener) {
        String unCryptoParam = "Cst_Nm=" + cst_nm + "|Crdt_TpCd=" + crdt_TpCd
                + "|Crdt_No=" + crdt_no + "|Ctfn_TpCd=" + ctfn_TpCd
                + "|CoPlf_ID=" + coPlf_id + "|Pltfrm_Nm=" + pltfrm_nm;

        // 发送apis报文
        MbsNPP003Request request = new MbsNPP003Request();
        request.ccbParam = EbsSafeManager.getEncryptString(unCryptoParam);
        // The request gets setShowUi(false) before send, and the empty override below makes
        // showErrDialog do nothing for this call.
        request.setShowUi(false);
        request.send(new RunUiThreadResultListener<MbsNPP003Response>(context) {
            @Override
            public void onResult(MbsNPP003Response response, Exception e) {
                listener.onResult(response, e);
            }

            // Empty body, so showErrDialog calls made for this silent request show nothing.
            @Override
            protected void showErrDialog(Context context, String bizToken, String error_code) {
            }
        });
    }

    /**
     * Pre-built ccbParam variant of transaction 003; unlike requestMbsNPP003ForSilent, it keeps
     * the inherited showUi setting and showErrDialog.
     */
    public void requestMbsNPP003ForEncrypt(final Context context, final String appName, final String appVersion, final String ccbParam,
                                           final RunUiThreadResultListener<MbsNPP003Response> listener) {
        // 发送apis报文
        MbsNPP003Request request = new MbsNPP003Request();
        request.appName = appName;
        request.appVersion = appVersion;
        request.ccbParam = ccbParam;
        request.send(new RunUiThreadResultListener<MbsNPP003Response>(context) {
            @Override
            public void onResult(MbsNPP003Response response, Exception e) {
                listener.onResult(response, e);
            }
        });
    }

    /**
     * Adds Beg_Enqr_Ft and then CtOf_Enqr_Ft after CoPlf_ID; both values are concatenated as
     * given, with no format check here.
     */
    public void requestMbsNPP004(final Context context, final String cst_nm, final String crdt_TpCd, final String crdt_no,
                                 final String ctfn_TpCd, final String coPlf_id, final String beg_enqr_ft, final String ctOf_enqr_ft, final RunUiThreadResultListener<MbsNPP004Response> listener) {
        String unCryptoParam = "Cst_Nm=" + cst_nm + "|Crdt_TpCd=" + crdt_TpCd
                + "|Crdt_No=" + crdt_no + "|Ctfn_TpCd=" + ctfn_TpCd
                + "|CoPlf_ID=" + coPlf_id + "|Beg_Enqr_Ft=" + beg_enqr_ft
                + "|CtOf_Enqr_Ft=" + ctOf_enqr_ft;

        // 发送apis报文
        MbsNPP004Request request = new MbsNPP004Request();
        request.ccbParam = EbsSafeManager.getEncryptString(unCryptoParam);
        request.send(new RunUiThreadResultListener<MbsNPP004Response>(context) {
            @Override
            public void onResult(MbsNPP004Response response, Exception e) {
                listener.onResult(response, e);
            }
        });
    }

}
