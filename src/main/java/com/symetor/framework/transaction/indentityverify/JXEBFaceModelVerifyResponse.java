/*
 * Response of the JXEB face-model verify transaction, laid out like the common one but without a
 * trace id. SubBean, registered in the constructor, carries the comparison result, the similarity
 * score and the encrypted result field as strings.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.securityserver.SecurityServerTxRouteResponse;

public class JXEBFaceModelVerifyResponse extends SecurityServerTxRouteResponse {

    private static final String TAG = "JXEBFaceModelVerifyResponse";

    public JXEBFaceModelVerifyResponse() {
        setSubJsonBeanClass(SubBean.class);
    }

    @Override
    public String toString() {
        // Prints "JXEBFaceModelVerifyResponse{}" followed by the sub-bean's own text.
        final StringBuilder sb = new StringBuilder("JXEBFaceModelVerifyResponse{");
        sb.append("}");
        sb.append(getSubJsonBean());
        return sb.toString();
    }

    @Override
    public BaseEnCodeJsonBean getSubJsonBean() {
        BaseEnCodeJsonBean bean = super.getSubJsonBean();
        if (bean == null) {
            return new SubBean();
        } else {
            return bean;
        }
    }

    public static class SubBean extends BaseEnCodeJsonBean{
        /**
         * 比较结果
         * */
        public String Cmp_Rslt_Ind = "";
        /**
         * 相似度，得分
         * */
        public String Smlr_Dgr_Cmnt = "";
        /**
         * 加密后的明文返回域
         * */
        public String Enc_Rslt_Info = "";

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("SubBean{");
            sb.append("Cmp_Rslt_Ind='").append(Cmp_Rslt_Ind).append('\'');
            sb.append(", Smlr_Dgr_Cmnt='").append(Smlr_Dgr_Cmnt).append('\'');
            sb.append(", Enc_Rslt_Info='").append(Enc_Rslt_Info).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
