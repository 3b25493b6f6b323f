/*
 * Wraps a smart SD device session and certificate-based signing. init connects to and resets the
 * device, getDigitalSignature reads the certificate into a static cache and asks
 * CertificateAppApis to sign data, and getCertCn extracts the subject common name from that cached
 * certificate. Device calls hold GlobalInfo.sd_lock so they don't interleave with other holders of
 * that lock. The cached cerString is shared by the signing path and the common-name path.
 */
package Utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class DigitalSignature {
    private static SmartSDLib smartSDLib = new SmartSDLib();
    /**
     * Hex text of the certificate, filled lazily by the first call that finds it empty and reused
     * after that.
     */
    private static String cerString = "";

    public static void init() {
        int ret;
        byte[] errMsg = new byte[512];
        int[] retHandle = new int[1];
        synchronized (GlobalInfo.sd_lock) {
            // Connects, then resets; a nonzero code from either step ends init silently, so
            // callers get no sign of failure.
            ret = SmartSDLib.getInstance().SDConnect(GlobalInfo.appContext, retHandle, errMsg);
            if (ret != 0) {
                return;
            }
            ret = SmartSDLib.getInstance().reset(retHandle, errMsg);
            if (ret != 0)
                return;
        }
    }

    public static void close() {
        byte[] errMsg = new byte[512];
        int[] retHandle = new int[1];
        synchronized (GlobalInfo.sd_lock) {
            int ret = SmartSDLib.getInstance().Endtransmission(retHandle, errMsg);
            if (ret != 0) {
                return;
            }
        }
    }

    public static HashMap<String, String> getDigitalSignature(String StignData) {
        HashMap<String, String> digital = new HashMap<String, String>();
        String signData = null;
        // Selects the certificate application before the certificate is read or data is signed.
        CertificateAppApis.Select();
        //读取证书
        if (cerString == null || cerString.equals("")) {
            cerString = CertificateAppApis.readCerFile();
        }
        if (android.text.TextUtils.isEmpty(cerString)) {
            return null;
        }
        digital.put("cerString", cerString);


        String containerID = "";
        // Container 2 selects ID "02"; any other value falls back to "01".
        if (CertificateAppApis.getCertContainer() == 2) {
            containerID = "02";
        } else {
            containerID = "01";
        }
        //获取数字签名
        Map<String, String> signMap = CertificateAppApis.ComputeDigitalSignature(StignData, containerID, (byte) 0x00);
        // Any result code other than "0" returns null, as does an empty signature; on success the
        // map carries both cerString and signData.
        if (!signMap.get("ret").equals("0")) {
            return null;
        }
        signData = signMap.get("signData");
        if (android.text.TextUtils.isEmpty(signData)) {
            return null;
        }
        digital.put("signData", signData);
        return digital;
    }

    public static String getSubjectCn(byte[] Cert) {
        String result = "";

        try {

            ByteArrayInputStream bais = new ByteArrayInputStream(Cert);
            // Parses with the provider named INFOSEC; if getInstance or parsing throws, the
            // exception is printed and whatever result holds is returned, which is the empty
            // string when the failure happens before the subject is read.
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "INFOSEC");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);
            result = cert.getSubjectDN().toString();
            // The DN is split on commas without trimming, so only parts that begin exactly with
            // CN= count. When several match the last one wins, and when none match the whole DN
            // string is returned.
            String[] arr = result.split(",");
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].startsWith("CN=")) {
                    result = arr[i].substring(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String getCertCn() {
        if (cerString == null || cerString.equals("")) {
            CertificateAppApis.Select();
            cerString = CertificateAppApis.readCerFile();
        }
        if (android.text.TextUtils.isEmpty(cerString)) {
            return "";
        }
        // Passes the hex text through removePadding and converts it to bytes before parsing.
        cerString = removePadding(cerString);
        return getSubjectCn(ByteStringConvertor.HexString2Bytes(cerString));
    }

    public static String removePadding(String cert) {
        String newcert = cert;
        // Needs a string of at least two characters; shorter input makes substring throw, and null
        // input throws at length().
        int nLen = cert.length();
        int i = 0;
        int j = 0;
        for (i = 0; i < 2; i++) {
            if (cert.substring(nLen - 2 - j, nLen - 1 - j).equals("00")) {
                j++;
                j++;
            } else {
                break;
            }
        }
        if (cert.substring(nLen - 2 - j, nLen - 1 - j).equals("80")) {
            newcert = cert.substring(0, nLen - 3 - j);
        }
        return newcert;
    }


    public static void main(String[] args) {

    }

}
