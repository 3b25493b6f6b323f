/*
 * Keeps the shared state of an ID-card upload and identity-verification flow in a single enum
 * instance. Each start method first stores the title, contract type, listener, auth fields and
 * face-action parameters, then launches CcbUploadIDcardAct. finishOpenActivitys deletes cached
 * .jpg images, records the outcome, hands a successful model to CcbAccountSettingHelper and
 * notifies the stored listener. sendIdentityVerify builds a CommFaceModelVerifyRequest and turns
 * its reply into a SignContractSJPX03Model for the listener passed in. Because every flow writes
 * the same instance, a later start call overwrites the values an earlier one left behind.
 */
package com.symetor.framework.signcontract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ocr.CcbOcrIntentActivity;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.securtity.CcbAccountSettingHelper;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyResponse;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Having one enum constant makes INSTANCE a process-wide singleton, and all of its fields are
 * mutable state shared by every caller.
 */
public enum CcbUploadIDcardHelper {
    INSTANCE;
    private String mCustomSignContractTitle;
    private String ColorString;
    private String Comm_Auth_Fields;
    private String Rmrk_1_Rcrd_Cntnt;

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    /**
     * Starts at 1 and changes only through setOrderCount. The orderCount parameter of the
     * eight-argument startIdentityVerify does not touch this field; it sets faceActionParamBean
     * instead.
     */
    private int orderCount = 1;

    public String getComm_Auth_Fields() {
        return Comm_Auth_Fields;
    }

    public void setComm_Auth_Fields(String comm_Auth_Fields) {
        Comm_Auth_Fields = comm_Auth_Fields;
    }

    public String getColorString() {
        return ColorString;
    }

    public void setColorString(String colorString) {
        ColorString = colorString;
    }

    public String getRmrk_1_Rcrd_Cntnt() {
        return Rmrk_1_Rcrd_Cntnt;
    }

    public void setRmrk_1_Rcrd_Cntnt(String rmrk_1_Rcrd_Cntnt) {
        Rmrk_1_Rcrd_Cntnt = rmrk_1_Rcrd_Cntnt;
    }

    public ISignContractResultListener getListener() {
        return mResultListener;
    }

    public void setListener(ISignContractResultListener mResultListener) {
        this.mResultListener = mResultListener;
    }

    public String getType_sign_contract() {
        Log.i(TAG, "getType_sign_contract: " + type_sign_contract);
        return type_sign_contract;
    }

    public void setType_sign_contract(String type_sign_contract) {
        this.type_sign_contract = type_sign_contract;
    }

    private String type_sign_contract;
    private ISignContractResultListener mResultListener;
    private static final String TAG = CcbUploadIDcardHelper.class.getSimpleName();
    /**
     * Evaluated when INSTANCE is created. This requires CcbApplication.getInstance() to return the
     * application the first time this enum is used.
     */
    private final String IMAGE_STOR_PATH
            = CcbApplication.getInstance().getCacheDir().getPath();
    /**
     * Only the eight-argument startIdentityVerify assigns this. The other start methods leave
     * whatever value an earlier call stored.
     */
    public IFaceRecognitionListener.FaceActionParamBean faceActionParamBean = null;  //人脸动作参数

    /*
     * 是否签约
     * */
    private boolean hasSignContract = false;

    public static final String FULL_PROCESS = "FULL_PROCESS";// 影像补录模式
    public static final String OCR_ONLY = "OCR_ONLY";// 仅OCR模式

    /**
     * 开通，签约结果
     */
    public abstract static class ISignContractResultListener {
        /**
         * 是否成功
         * @param isSuccessed
         */
        public abstract void openFinish(boolean isSuccessed, SignContractSJPX03Model sjpx03Model);
    }
    /**
     * 验证结果
     */
    public abstract static class ICommonVerifyResultListener {
        /**
         * 是否成功
         * @param isSuccessed
         */
        public abstract void openFinish(boolean isSuccessed);
    }
    /**
     * 开始上传ID Card界面,需要自定义 OpenSuccessCustomInfoBean
     * @param context
     * @param mOpenSuccessCustomInfoBean
     * @param resultListener
     */
    public void startUploadIDcardActitivy(Context context,OpenSuccessCustomInfoBean mOpenSuccessCustomInfoBean,ISignContractResultListener resultListener){
        // A null listener keeps the one registered by an earlier flow rather than clearing it.
        if (resultListener!=null) mResultListener=resultListener;
        // With a null bean the method returns without launching anything and without any callback.
        if (mOpenSuccessCustomInfoBean==null) return;
        // Null and empty branch ids are passed on unchanged. Otherwise the id is cut to its first
        // three digits plus six zeros. For example, "330123456" becomes "330000000", and
        // "440123456" becomes "440000000" and then the special mapping "441000000".
        if(!TextUtils.isEmpty(mOpenSuccessCustomInfoBean.getmBranchId())){
            /*
            * 机构号按前三位转换为分行级机构号，个别分行做特殊映射
            * */
            String strBrId;
            // An id shorter than three characters makes substring throw
            // StringIndexOutOfBoundsException, and the catch below replaces it with "000000000".
            try{
                strBrId = mOpenSuccessCustomInfoBean.getmBranchId().substring(0,3)+"000000";
                if("440".equals(strBrId.substring(0,3))){
                    strBrId = "441000000";
                }else if("210".equals(strBrId.substring(0,3))){
                    strBrId = "211000000";
                }else if("422".equals(strBrId.substring(0,3))){
                    strBrId = "420000000";
                }else if("431".equals(strBrId.substring(0,3))){
                    strBrId = "430000000";
                }
            }catch (Exception e){
                strBrId = "000000000";
            }
            // Writes the mapped id back into the caller's bean, so the caller sees the changed
            // branch id afterwards.
            mOpenSuccessCustomInfoBean.setmBranchId(strBrId);
        }
        CcbUploadIDcardAct.startUploadIDcardAct(
                context,mOpenSuccessCustomInfoBean);
    }
    /**
     * 开始身份验证界面
     * @param context
     * @param resultListener
     */

    public void startIdentityVerifyActitivy(Context context,ISignContractResultListener resultListener){
        // Same listener rule as above. The activity is started without a customer bean.
        if (resultListener!=null) mResultListener=resultListener;
        CcbUploadIDcardAct.startUploadIDcardAct(
                context);
    }
    /**
     *
     * @param context
     * @param mCustomUserName    用户名
     * @param mCustomMobileNo   手机号
     * @param mCustomCardType   证件类型
     * @param mCustomBranchId   机构号
     * @param mCustomUserId     客户号
     * @param mCustomEcifNo     ECIF号
     * @param mCustomCardId     证件号
     * @param resultListener    回调函数
     */
    public void startCustomUploadIDcardActivity(Context context,String mCustomUserName,String mCustomMobileNo,
                                                String mCustomCardType,String mCustomBranchId,String mCustomUserId,
                                                String mCustomEcifNo,String mCustomCardId,
                                                ISignContractResultListener resultListener){
        // Delegates with an empty title and contract type "0".
        startCustomSignContract(context,"","0",    mCustomUserName, mCustomMobileNo, mCustomCardType,
                mCustomBranchId, mCustomUserId, mCustomEcifNo, mCustomCardId,
                resultListener);
    }


    /**
     *
     * @param context
     * @param CustomSignContractTitle 重写title用该参数
     * @param type_sign_contract 启动不同类型合同
     * @param mCustomUserName    用户名
     * @param mCustomMobileNo   手机号
     * @param mCustomCardType   证件类型
     * @param mCustomBranchId   机构号
     * @param mCustomUserId     客户号
     * @param mCustomEcifNo     ECIF号
     * @param mCustomCardId     证件号
     * @param resultListener    回调函数
     */
    public void startCustomSignContract(Context context,String CustomSignContractTitle,String type_sign_contract,
                                        String mCustomUserName,String mCustomMobileNo,
                                        String mCustomCardType,String mCustomBranchId,String mCustomUserId,
                                        String mCustomEcifNo,String mCustomCardId,
                                        ISignContractResultListener resultListener){
        // Type and title are stored before the launch. The bean is always created here, so the
        // null-bean early return never applies on this path.
        this.setType_sign_contract(type_sign_contract);
        this.setCustomSignContractTitle(CustomSignContractTitle);
        OpenSuccessCustomInfoBean mOpenSuccessCustomInfoBean=new OpenSuccessCustomInfoBean();
        mOpenSuccessCustomInfoBean.setUserName(mCustomUserName);
        mOpenSuccessCustomInfoBean.setMobileNo(mCustomMobileNo);
        mOpenSuccessCustomInfoBean.setCardType(mCustomCardType);
        mOpenSuccessCustomInfoBean.setmBranchId(mCustomBranchId);
        mOpenSuccessCustomInfoBean.setUserId(mCustomUserId);
        mOpenSuccessCustomInfoBean.setEcifNo(mCustomEcifNo);
        mOpenSuccessCustomInfoBean.setCardId(mCustomCardId);
        startUploadIDcardActitivy(context, mOpenSuccessCustomInfoBean, resultListener);
    }
    /**
     *
     * @param context
     * @param CustomSignContractTitle 重写title用该参数
     * @param type_sign_contract 启动不同类型合同
     * @param resultListener    回调函数
     */
    public void startIdentityVerify(Context context,String CustomSignContractTitle,String type_sign_contract,
                                        ISignContractResultListener resultListener){
        // This overload does not reset faceActionParamBean, Comm_Auth_Fields, Rmrk_1_Rcrd_Cntnt or
        // OCR_KEY, so values from an earlier eight-argument call carry over.
        this.setCustomSignContractTitle(CustomSignContractTitle);
        this.setType_sign_contract(type_sign_contract);
        startIdentityVerifyActitivy(context,resultListener);
    }
    /**
     *
     * @param context
     * @param CustomSignContractTitle 重写title用该参数
     * @param type_sign_contract 启动不同类型合同
     * @param orderCount 随机动作个数，不大于0时不设置动作参数
     * @param resultListener    回调函数
     */
    public void startIdentityVerify(Context context,String CustomSignContractTitle,String type_sign_contract,
                                    String Comm_Auth_Fields,String RmrkCntnt,String strOcrParams,int orderCount,
                                    ISignContractResultListener resultListener){
        this.setCustomSignContractTitle(CustomSignContractTitle);
        this.setType_sign_contract(type_sign_contract);
        this.setComm_Auth_Fields(Comm_Auth_Fields);
        this.setRmrk_1_Rcrd_Cntnt(RmrkCntnt);
        // OCR_KEY is a static field on CcbOcrIntentActivity, so this value holds for every later
        // OCR launch until it is overwritten.
        CcbOcrIntentActivity.OCR_KEY=strOcrParams;
        // With orderCount 3, actionCount becomes 3 and selectAction stays null, which asks for
        // three random actions. With 0 or a negative count, the shared bean is set to null.
        if(orderCount>0){
            IFaceRecognitionListener.FaceActionParamBean faceActionParamBean = new IFaceRecognitionListener.FaceActionParamBean();
            faceActionParamBean.actionCount=orderCount;//表明命令个数，随机分布
            faceActionParamBean.selectAction=null;//此set代表命令顺序;
            this.faceActionParamBean=faceActionParamBean;
        }else{
            this.faceActionParamBean=null;
        }
        startIdentityVerifyActitivy(context,resultListener);
    }
    /**
     * 设置自定义标题
     * @param CustomSignContractTitle
     */
    private void setCustomSignContractTitle(String CustomSignContractTitle){
        mCustomSignContractTitle=CustomSignContractTitle;
    }
    public String getmCustomSignContractTitle() {
        return mCustomSignContractTitle;
    }
    /**
     * 结束开通流程，清理图片并回调结果
     *
     * @param sjpx03Model
     */
    public boolean finishOpenActivitys(boolean isSuccessed, SignContractSJPX03Model sjpx03Model) {
        //首先删除图片
        clearImageCache();
        // Images are deleted whatever the outcome. The model reaches CcbAccountSettingHelper only
        // on success.
        hasSignContract=isSuccessed;
        if(hasSignContract) CcbAccountSettingHelper.getInstance().setModel(sjpx03Model);
        // Returns whether a stored listener was notified. The listener is not cleared afterwards,
        // so it also receives later flows unless it is replaced.
        if(mResultListener!=null){
            mResultListener.openFinish(isSuccessed,sjpx03Model);
            return true;
        }
        return false;
    }


    /**
     * 删除cache下相应图片
     */

    private void clearImageCache() {
        // Scans only the top level of the cache directory and does not descend into
        // subdirectories. Any file whose name contains ".jpg" anywhere is deleted, and the delete
        // result is ignored.
        File file = new File(IMAGE_STOR_PATH);
        if (file.exists() && file.isDirectory()){
            // 取得指定目录下的所有文件
            File[] tempList = file.listFiles();
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].isFile() && tempList[i].getName().contains(".jpg")) {
                    tempList[i].delete();
                }
            }
        }
    }

    /**
     * 身份验证
     * @param context
     */
    public void sendIdentityVerify(final Context context ,String Comm_Auth_Fields,
                                   final String UserName,final String UserIDCardNum,
                                   String Rmrk_1_Rcrd_Cntnt, byte[] ecrpTxnInfo, final ISignContractResultListener listener) {
        // Unlike the start methods, this takes its auth fields and remark as arguments and does
        // not read the ones stored on the instance.
        MbsLogManager.logI("sendIdentityVerify");
        CommFaceModelVerifyRequest request = new CommFaceModelVerifyRequest() {
            @Override
            protected void overrideParams() {
                super.overrideParams();
            }
        };
        // Gives a 14-digit timestamp running from the four-digit year to the seconds, in the
        // device's default time zone.
        request.SYSTEM_TIME=getSystemTime("yyyyMMddHHmmss");
        request.Comm_Auth_Fields=Comm_Auth_Fields;
        // The channel id, transaction code, certificate type and branch id below are fixed. Br_ID
        // does not use the branch mapping done in startUploadIDcardActitivy.
        request.Stm_Chnl_ID="1278";
        request.Stm_Chnl_Txn_CD="FACE-SXGY";
        request.Cst_Nm=UserName;
        request.CrdTp_Cd="1010";
        request.Crdt_No=UserIDCardNum;
        request.Br_ID="110000000";
        request.Rmrk_1_Rcrd_Cntnt=Rmrk_1_Rcrd_Cntnt;
        // The raw encrypted bytes travel as Base64 text in base64_Ecrp_Txn_Inf.
        request.base64_Ecrp_Txn_Inf= Base64.Encode(ecrpTxnInfo);
        request.setShowUi(false);
        request.send(new RunUiThreadResultListener<CommFaceModelVerifyResponse>(context) {
            @Override
            public void onResult(CommFaceModelVerifyResponse response, Exception throwable) {
                // This path builds a success model from the response's sub bean, while failures
                // reported through showErrDialog below produce a false callback.
                CommFaceModelVerifyResponse.SubBean subJsonBean=(CommFaceModelVerifyResponse.SubBean) response.getSubJsonBean();
                CcbLogger.info(TAG,"IdentityVerify: CommFaceModelVerifyResponse,success") ;
                SignContractSJPX03Model sjpx03Model = new SignContractSJPX03Model();
                sjpx03Model.setEnc_Rslt_Info(subJsonBean.Enc_Rslt_Info);
                sjpx03Model.setCmp_Rslt_Ind(subJsonBean.Cmp_Rslt_Ind);
                sjpx03Model.setSmlr_Dgr_Cmnt(subJsonBean.Smlr_Dgr_Cmnt);
                sjpx03Model.setCrdt_No(UserIDCardNum);
                sjpx03Model.setCst_Nm(UserName);
                sjpx03Model.setSYS_EVT_TRACE_ID(subJsonBean.SYS_EVT_TRACE_ID);
                // The stored listener is notified first, inside finishOpenActivitys, and then the
                // listener passed in. If both are the same object, it receives openFinish twice.
                CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true,sjpx03Model);
                listener.openFinish(true,sjpx03Model);
            }

            @Override
            protected void showErrDialog(Context context, String consult, String content) {
                // The failure path skips finishOpenActivitys, so cached images stay and the stored
                // listener is not called. Only the listener passed in gets false, with consult and
                // content.
                SignContractSJPX03Model sjpx03Model = new SignContractSJPX03Model();
                sjpx03Model.setConsult(consult);
                sjpx03Model.setContent(content);
                listener.openFinish(false,sjpx03Model);
            }
        });
    }
    private String getSystemTime(String pattern) {
        // A new formatter is created on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        return date;
    }
}
