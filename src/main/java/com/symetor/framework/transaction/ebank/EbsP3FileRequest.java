/*
 * File-upload variant of EbsP3Request that posts over the file-upload connection type with
 * ccbParam signing turned off. While parameters are gathered, append also collects each public
 * @Parameter field holding a File into mFileParams. Each file is keyed by its annotation name, or
 * by the field name when that is empty. setAdditionalToRequest passes those files to MbsRequest.
 * setAdditionalToRequestParamMap replaces the single ccbParam entry with its separate key/value
 * pairs and maps each file key to the file's name. Files reach the request only if append ran
 * before these hooks.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.common.log.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class EbsP3FileRequest<T extends CcbBaseTransactionResponse> extends EbsP3Request<T> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Accumulates across append calls and is not cleared here, so a key seen again keeps the last
     * File.
     */
    private HashMap<String, File> mFileParams = new HashMap<String, File>();

    public EbsP3FileRequest(Class responseClass) {
        super(responseClass);
        setMethod("POST");
        mConnectionTypeEnum = MbsConnectionTypeEnum.CONNECTION_CCBSNS_NORMAL_FILE_UPLOAD;
        // 文件传输 此方法无签名
        needSignCcbParam = false;

    }

    @Override
    protected void append(StringBuilder sb, Object object) {
        super.append(sb, object);
        // getFields returns only public fields, inherited ones included.
        Field[] fields = object.getClass().getFields();
        if (fields == null || fields.length == 0) {
            return;
        }
        for (Field field : fields) {
            TransactionRequest.Parameter parameterAnnotation = field.getAnnotation(TransactionRequest.Parameter.class);
            if (parameterAnnotation == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                String key = parameterAnnotation.name();
                if (TextUtils.isEmpty(key)) {
                    key = field.getName();
                }
                Object value = field.get(object);
                // A null value also fails instanceof and is skipped.
                if (!(value instanceof File)) {
                    MbsLogManager.logI(key + "is not file type, skip.");
                    continue;
                }
                MbsLogManager.logI(key + "is a file, save to mFileParams.");
                mFileParams.put(key, (File) value);
            } catch (Exception e) {
                MbsLogManager.logE("Failed to get parameter [" + field.getName() + "]" + e.getMessage());
            }
        }

    }

    @Override
    protected void setAdditionalToRequest(MbsRequest httpRequest) {
        super.setAdditionalToRequest(httpRequest);
        httpRequest.setFileParams(mFileParams);
    }

    @Override
    protected void setAdditionalToRequestParamMap(HashMap<String, String> paramMap) {
        super.setAdditionalToRequestParamMap(paramMap);
        // 移除 ccbParam，改为逐项放入参数
        paramMap.remove("ccbParam");
        // Pairs from ccbParam are added after super's entries, so they overwrite any of the same
        // key.
        HashMap<String, String> ccbParamMap = urlQueryString2HashMapIgnoreSharpSign(ccbParam);
        if (ccbParamMap != null && ccbParamMap.size() > 0) {
            paramMap.putAll(ccbParamMap);
        }
        if (mFileParams != null && mFileParams.size() > 0) {
            for (Map.Entry<String, File> entry : mFileParams.entrySet()) {
                // 将文件参数的值修改成文件名
                paramMap.put(entry.getKey(), entry.getValue().getName());
            }
        }

    }

    /**
     * Splits on "&", then on the first "=", with no URL decoding. For example, "a=1&b=x=y&c" gives
     * {a=1, b=x=y}, and c is dropped. Empty or null input returns null, and for a duplicate key
     * the last value wins.
     */
    private HashMap<String, String> urlQueryString2HashMapIgnoreSharpSign(String queryString) {
        if (TextUtils.isEmpty(queryString))
            return null;
        String query = queryString;
        String[] queries = query.split("&");
        if (queries == null || queries.length == 0)
            return null;
        HashMap<String, String> params = new HashMap<String, String>();
        for (String item : queries) {
            String[] keyAndValue = item.split("=", 2);
            if (keyAndValue == null || keyAndValue.length != 2) {
                continue;
            }
            params.put(keyAndValue[0], keyAndValue[1]);
        }
        return params;
    }
}
