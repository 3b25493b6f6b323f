/*
 * Runs dynamic data authentication over a shared map of card tags. It first records DDA as the
 * offline authentication type in the map and sets a TSI bit. It then checks the issuer
 * certificate, the IC card certificate and the dynamic signature, in that order, through one
 * Authentication object. The first failing stage ends the run with "", and "0000" is returned only
 * when all three pass. The map belongs to the caller and is changed in place.
 */
package Utils;

import Log.BTCLogManager;

import com.symetor.pboc.Authentication;
import com.symetor.pboc.CommonHandle;
import com.symetor.pboc.PBOC;
import com.symetor.pboc.TagLengthValue;
import com.symetor.pboc.UpdateOperateResult;

import java.util.Map;

public class DDAuthentication
{
    /**
     * Same map object the caller passed in, so tags written here are visible to the caller.
     */
    protected Map<String, TagLengthValue> Tag_Set = null;
    private DataAuthentication dataAuthentication = new DataAuthentication();
    protected PBOC pboc = null ;


    public DDAuthentication(PBOC pboc, Map<String, TagLengthValue> tagSet) {
        this.pboc = pboc;
        Tag_Set = tagSet;
    }


    public String performDDA() throws Exception
    {
        Integer offlineAuthType = GlobalConstants.DDA;

        TagLengthValue off_lineauthen;
        off_lineauthen = new TagLengthValue("",
                Integer.toString(offlineAuthType), "");
        // Stored before the Authentication object is built, so the map it receives already holds
        // the authentication type.
        Tag_Set.put("off_lineauthen", off_lineauthen);

        Authentication authen = new Authentication(pboc, Tag_Set);

        String applicationStartDate = CommonHandle.getTagValue("5F25", Tag_Set);
        BTCLogManager.logI("DDA     应用生效日期 =[" + applicationStartDate + "]");

        // 置位TSI
        UpdateOperateResult.updateTSI(Tag_Set, 1, 0x08);

        // 发卡行证书处理
        BTCLogManager.logI("DDA    begin  发卡行证书处理");
        // Each stage passes the same offline type with a different stage constant; a later stage
        // runs only after the earlier ones succeed.
        boolean issuerAuthenticationResult = authen.performAuthentication(GlobalConstants.ISSUEDBANKCERT, offlineAuthType);

        if (!issuerAuthenticationResult) {
            // 发卡行证书处理失败，置位TVR
            UpdateOperateResult.updateTVR(Tag_Set, 1, 0x04);
            // Only this failure updates TVR; the two later failures return "" without touching it.
            return "";
        }
        BTCLogManager.logI("DDA    end  发卡行证书处理");

        // IC卡证书处理
        BTCLogManager.logI("DDA    begin  IC卡证书处理");
        boolean IccAuthenticationResult = authen.performAuthentication(GlobalConstants.ICCardCERT, offlineAuthType);

        if (!IccAuthenticationResult) {
            return "";
        }
        BTCLogManager.logI("DDA    end  IC卡证书处理");

        // 动态签名
        BTCLogManager.logI("DDA    bengin  动态签名处理");
        boolean dynamicSignatureResult = authen.performAuthentication(GlobalConstants.DANAMICAPPDATA, offlineAuthType);

        if (!dynamicSignatureResult) {
            return "";
        }
        BTCLogManager.logI("DDA    end  动态签名处理");
        // "0000" marks success, distinct from the "" returned by every failure path.
        return "0000";
    }
}
