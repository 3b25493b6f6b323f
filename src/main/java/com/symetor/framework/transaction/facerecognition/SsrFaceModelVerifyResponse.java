/*
 * Verification response whose real content is nested. After the base parse, the encoded result
 * info is decrypted and parsed with Gson into SecondLevelResponse, which holds the auth flag and a
 * JSON string. That string parses into ThirdLevelResponse, whose RESULT string parses in turn into
 * FourthLevelResponse with the score and details. Each stage that finds nothing returns the entity
 * with only the values set so far. Rslt_Ret_Inf and fourthLevelResponse are filled only by this
 * process.
 */
package com.symetor.framework.transaction.facerecognition;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.transaction.TransactionException;
import com.google.gson.Gson;

public class SsrFaceModelVerifyResponse extends FaceRecognitionBaseResponse {


    /**
     * 认证返回标识
     * "true"——通过
     */
    private String Rslt_Ret_Inf;

    public boolean getAuthResult() {
        // Only the exact lowercase "true" passes. "TRUE", "false" or null all give false.
        return "true".equals(Rslt_Ret_Inf);
    }

    public String getAuthResultStr() {
        return Rslt_Ret_Inf;
    }

    public void setRslt_Ret_Inf(String rslt_Ret_Inf) {
        Rslt_Ret_Inf = rslt_Ret_Inf;
    }

    /**
     * This stays null unless parseResult gets through all four layers.
     */
    private FourthLevelResponse fourthLevelResponse;

    public void setFourthLevelResponse(FourthLevelResponse fourthLevelResponse) {
        this.fourthLevelResponse = fourthLevelResponse;
    }

    /**
     * 获取验证的详细数据
     */
    public FourthLevelResponse getAuthDetailInfo() {
        return fourthLevelResponse;
    }

    @Override
    public <T> T parseResult(String content) throws TransactionException {

        // The parent builds the entity; the instanceof check guards the cast before any nested
        // parsing.
        Object entity = super.parseResult(content);
        if (entity instanceof SsrFaceModelVerifyResponse) {
            SsrFaceModelVerifyResponse response = (SsrFaceModelVerifyResponse) entity;
            String reslutJsonStr = EbsSafeManager.getDecryptString(response.getResultEncodeInfo());
            // If decryption yields null, the entity comes back with no auth result or details.
            if (reslutJsonStr == null) {
                return (T) entity;
            }
            // Only the length of the decrypted text is logged, not its content.
            MbsLogManager.logI("返回内层报文明文长度 = " + reslutJsonStr.length() + ".");

            Gson gson = new Gson();
            SecondLevelResponse secondLevelResponse = gson.fromJson(reslutJsonStr, SecondLevelResponse.class);
            // Both the auth flag and the third-layer string must be non-empty. If either is
            // missing, Rslt_Ret_Inf is left unset.
            if (secondLevelResponse == null || TextUtils.isEmpty(secondLevelResponse.getAuthResult())
                    || TextUtils.isEmpty(secondLevelResponse.getThirdLevelResponse())) {
                return (T) entity;
            }
            String authResultStr = secondLevelResponse.getAuthResult();
            // The flag is set before the deeper layers are parsed, so getAuthResult works even
            // when the third or fourth layer turns out empty.
            response.setRslt_Ret_Inf(authResultStr);

            String responseStr = secondLevelResponse.getThirdLevelResponse();
            gson = new Gson();
            // Each layer's field is itself a JSON string, so it gets a separate Gson parse instead
            // of being read as a nested object.
            ThirdLevelResponse thirdLevelResponse = gson.fromJson(responseStr, ThirdLevelResponse.class);
            if (thirdLevelResponse == null || TextUtils.isEmpty(thirdLevelResponse.getRESULT())) {
                return (T) entity;
            }
            String resultStr = thirdLevelResponse.getRESULT();
            gson = new Gson();
            FourthLevelResponse fourthLevelResponse = gson.fromJson(resultStr, FourthLevelResponse.class);
            response.setFourthLevelResponse(fourthLevelResponse);
        }
        return (T) entity;
    }

    /**
     * 第二层，Response
     */
    public static class SecondLevelResponse {
        /**
         * 认证返回标识
         */
        private String Rslt_Ret_Inf;


        //第三层报文
        private String MEDM_AU_SET;

        /**
         * Gson fills these private fields by their JSON key names without setters, so renaming a
         * field breaks the mapping.
         */
        public String getAuthResult() {
            return Rslt_Ret_Inf;
        }

        public String getThirdLevelResponse() {
            return MEDM_AU_SET;
        }
    }

    /**
     * 第三层，内含第四层报文
     */
    public static class ThirdLevelResponse {
        /**
         * 第四层响应报文
         */
        private String RESULT;

        public String getRESULT() {
            return RESULT;
        }

        public void setRESULT(String RESULT) {
            this.RESULT = RESULT;
        }
    }

    /**
     * 第四层数据内容response
     */
    public static class FourthLevelResponse {
        private static final String TAG = "FourthLevelResponse";
        /**
         * 备注	String
         */
        private String Rmrk_1_Rcrd_Cntnt;
        /**
         * 响应密文结果	String
         */
        private String Enc_Rslt_Info;

        private String base64_ECD_Txn_Inf;
        /**
         * 证件类型代码 	String
         */
        private String CrdTp_Cd;
        /**
         * 卡号	String
         */
        private String Crdt_No;

        /**
         * 原文ECRPTxn信息(base64)/加密交易内容密文（base64）
         */
        private String base64_Ecrp_Txn_Inf;
        /**
         * 客户姓名
         */
        private String Cst_Nm;
        /**
         * 客户标识
         */
        private String Cst_ID;

        /**
         * 认证返回得分
         */
        private String Rslt_Ret_Inf1;

        /**
         * Returns the same field as getEnc_Rslt_Info.
         */
        public String getAuthEncodeResult() {
            return Enc_Rslt_Info;
        }

        /**
         * Parses Rslt_Ret_Inf1 as a double. A null value throws NullPointerException and a
         * non-numeric one throws NumberFormatException; both are logged and give 0. For example,
         * "87.5" gives 87.5 but "abc" gives 0.0, which cannot be told apart from a real score of
         * 0.
         */
        public double getAuthScore() {
            double score = 0;
            try {
                score = Double.valueOf(Rslt_Ret_Inf1);
            } catch (NumberFormatException | NullPointerException e) {
                MbsLogManager.logE(e.getMessage());
            }
            return score;
        }

        /**
         * Returns the raw score text, which is null when the field was absent.
         */
        public String getAuthScoreStr() {
            return getRslt_Ret_Inf1();
        }


        public String getRmrk_1_Rcrd_Cntnt() {
            return Rmrk_1_Rcrd_Cntnt;
        }

        public void setRmrk_1_Rcrd_Cntnt(String rmrk_1_Rcrd_Cntnt) {
            Rmrk_1_Rcrd_Cntnt = rmrk_1_Rcrd_Cntnt;
        }


        public String getEnc_Rslt_Info() {
            return Enc_Rslt_Info;
        }

        public void setEnc_Rslt_Info(String enc_Rslt_Info) {
            Enc_Rslt_Info = enc_Rslt_Info;
        }


        public String getBase64_ECD_Txn_Inf() {
            return base64_ECD_Txn_Inf;
        }

        public void setBase64_ECD_Txn_Inf(String base64_ECD_Txn_Inf) {
            this.base64_ECD_Txn_Inf = base64_ECD_Txn_Inf;
        }

        public String getCrdTp_Cd() {
            return CrdTp_Cd;
        }

        public void setCrdTp_Cd(String crdTp_Cd) {
            CrdTp_Cd = crdTp_Cd;
        }

        public String getCrdt_No() {
            return Crdt_No;
        }

        public void setCrdt_No(String crdt_No) {
            Crdt_No = crdt_No;
        }

        public String getBase64_Ecrp_Txn_Inf() {
            return base64_Ecrp_Txn_Inf;
        }

        public void setBase64_Ecrp_Txn_Inf(String base64_Ecrp_Txn_Inf) {
            this.base64_Ecrp_Txn_Inf = base64_Ecrp_Txn_Inf;
        }

        public String getCst_Nm() {
            return Cst_Nm;
        }

        public void setCst_Nm(String cst_Nm) {
            Cst_Nm = cst_Nm;
        }

        public String getCst_ID() {
            return Cst_ID;
        }

        public void setCst_ID(String cst_ID) {
            Cst_ID = cst_ID;
        }


        public String getRslt_Ret_Inf1() {
            return Rslt_Ret_Inf1;
        }

        public void setRslt_Ret_Inf1(String rslt_Ret_Inf1) {
            Rslt_Ret_Inf1 = rslt_Ret_Inf1;
        }

    }

}
