/*
 * Builds, at construction, a fixed table of seven records and returns them by a small integer
 * selector. Each record is a pair of maps keyed by the same tag strings: one holds a length string
 * per tag, the other the value string. The two maps sit at the same index in two parallel lists.
 * Callers first pick a record map with getKeyTagLen or getKeyTagValue, then read single tags from
 * it with getLengthOfTag or getValueOfTag. setTestPublicKey replaces the built-in record that
 * selector 3 returns.
 */
package Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataAuthentication {

    /**
     * Per-record length maps, index-aligned with KeyTagValue; entry i of both lists always
     * describes the same record because every add to one list is paired with an add to the other.
     */
    private ArrayList<Map<String, String>> KeyTagLen = new ArrayList<Map<String, String>>();
    /**
     * Per-record value maps; the numeric selector passed to getKeyTagValue is translated into an
     * index into this list.
     */
    private ArrayList<Map<String, String>> KeyTagValue = new ArrayList<Map<String, String>>();
    /**
     * Scratch map reused for every record: each block overwrites every key and then stores a copy,
     * so afterwards it holds the last record written.
     */
    private Map<String, String> itemLen = new HashMap<String, String>();
    /**
     * Value counterpart of itemLen, filled and copied in the same steps.
     */
    private Map<String, String> itemValue = new HashMap<String, String>();

    /**
     * Fills the seven built-in records in order; their 9F22 values are 01, 02, 03, 04, 08, 09 and
     * 11, landing at list indices 0 through 6.
     */
    public DataAuthentication() {
        //RID
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");

        itemLen.put("9F22", "01");
        itemValue.put("9F22", "01");

        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");

        itemLen.put("DF02", "80");
        itemValue.put("DF02", "BBE9066D2517511D239C7BFA77884144AE20C7372F515147E8CE6537C54C0A6A4D45F8CA4D290870CDA59F1344EF71D17D3F35D92F3F06778D0D511EC2A7DC4FFEADF4FB1253CE37A7B2B5A3741227BEF72524DA7A2B7B1CB426BEE27BC513B0CB11AB99BC1BC61DF5AC6CC4D831D0848788CD74F6D543AD37C5A2B4C5D5A93B");

        itemLen.put("DF03", "14");
        itemValue.put("DF03", "E881E390675D44C2DD81234DCE29C3F5AB2297A0");

        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230303931323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        // Copies are stored rather than itemLen and itemValue themselves; without the copy every
        // list entry would be the same map, and the later put calls would leave all seven records
        // identical to the last one.
        KeyTagLen.add(new HashMap(itemLen));
        KeyTagValue.add(new HashMap(itemValue));

        // Starts the second record; every key set in the first block is written again here, so no
        // value from the first record carries over into this copy.
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");
        itemLen.put("9F22", "01");
        itemValue.put("9F22", "02");
        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");
        itemLen.put("DF02", "90");
        itemValue.put("DF02", "A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57");

        itemLen.put("DF03", "14");
        itemValue.put("DF03", "03BB335A8549A03B87AB089D006F60852E4B8060");
        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230313431323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        KeyTagLen.add(new HashMap(itemLen));
        KeyTagValue.add(new HashMap(itemValue));

        // Third record, index 2, selected by 3 in both getters.
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");
        itemLen.put("9F22", "01");
        itemValue.put("9F22", "03");
        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");
        itemLen.put("DF02", "B0");
        itemValue.put("DF02", "B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33D");
        itemLen.put("DF03", "14");
        itemValue.put("DF03", "87F0CD7C0E86F38F89A66F8C47071A8B88586F26");
        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230313731323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        KeyTagLen.add(new HashMap(itemLen));
        KeyTagValue.add(new HashMap(itemValue));

        // Fourth record, index 3, selected by 4.
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");
        itemLen.put("9F22", "01");
        itemValue.put("9F22", "04");
        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");
        itemLen.put("DF02", "F8");
        itemValue.put("DF02", "BC853E6B5365E89E7EE9317C94B02D0ABB0DBD91C05A224A2554AA29ED9FCB9D86EB9CCBB322A57811F86188AAC7351C72BD9EF196C5A01ACEF7A4EB0D2AD63D9E6AC2E7836547CB1595C68BCBAFD0F6728760F3A7CA7B97301B7E0220184EFC4F653008D93CE098C0D93B45201096D1ADFF4CF1F9FC02AF759DA27CD6DFD6D789B099F16F378B6100334E63F3D35F3251A5EC78693731F5233519CDB380F5AB8C0F02728E91D469ABD0EAE0D93B1CC66CE127B29C7D77441A49D09FCA5D6D9762FC74C31BB506C8BAE3C79AD6C2578775B95956B5370D1D0519E37906B384736233251E8F09AD79DFBE2C6ABFADAC8E4D8624318C27DAF1");
        itemLen.put("DF03", "14");
        itemValue.put("DF03", "F527081CF371DD7E1FD4FA414A665036E0F5E6E5");
        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230313731323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        KeyTagLen.add(new HashMap(itemLen));
        KeyTagValue.add(new HashMap(itemValue));

        // Fifth record, index 4, selected by 8, which matches its 9F22 value.
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");
        itemLen.put("9F22", "01");
        itemValue.put("9F22", "08");
        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");
        itemLen.put("DF02", "90");
        itemValue.put("DF02", "B61645EDFD5498FB246444037A0FA18C0F101EBD8EFA54573CE6E6A7FBF63ED21D66340852B0211CF5EEF6A1CD989F66AF21A8EB19DBD8DBC3706D135363A0D683D046304F5A836BC1BC632821AFE7A2F75DA3C50AC74C545A754562204137169663CFCC0B06E67E2109EBA41BC67FF20CC8AC80D7B6EE1A95465B3B2657533EA56D92D539E5064360EA4850FED2D1BF");
        itemLen.put("DF03", "14");
        itemValue.put("DF03", "EE23B616C95C02652AD18860E48787C079E8E85A");
        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230313531323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        KeyTagLen.add(new HashMap(itemLen));
        KeyTagValue.add(new HashMap(itemValue));

        // Sixth record, index 5, selected by 9.
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");
        itemLen.put("9F22", "01");
        itemValue.put("9F22", "09");
        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");
        itemLen.put("DF02", "B0");
        itemValue.put("DF02", "EB374DFC5A96B71D2863875EDA2EAFB96B1B439D3ECE0B1826A2672EEEFA7990286776F8BD989A15141A75C384DFC14FEF9243AAB32707659BE9E4797A247C2F0B6D99372F384AF62FE23BC54BCDC57A9ACD1D5585C303F201EF4E8B806AFB809DB1A3DB1CD112AC884F164A67B99C7D6E5A8A6DF1D3CAE6D7ED3D5BE725B2DE4ADE23FA679BF4EB15A93D8A6E29C7FFA1A70DE2E54F593D908A3BF9EBBD760BBFDC8DB8B54497E6C5BE0E4A4DAC29E5");
        itemLen.put("DF03", "14");
        itemValue.put("DF03", "A075306EAB0045BAF72CDD33B3B678779DE1F527");
        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230313531323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        KeyTagLen.add(new HashMap(itemLen));
        KeyTagValue.add(new HashMap(itemValue));

        // Seventh record, index 6; getKeyTagValue and getKeyTagLen both map selector 11 to it.
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");
        itemLen.put("9F22", "01");
        itemValue.put("9F22", "11");
        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");
        itemLen.put("DF02", "F8");
        itemValue.put("DF02", "CF9FDF46B356378E9AF311B0F981B21A1F22F250FB11F55C958709E3C7241918293483289EAE688A094C02C344E2999F315A72841F489E24B1BA0056CFAB3B479D0E826452375DCDBB67E97EC2AA66F4601D774FEAEF775ACCC621BFEB65FB0053FC5F392AA5E1D4C41A4DE9FFDFDF1327C4BB874F1F63A599EE3902FE95E729FD78D4234DC7E6CF1ABABAA3F6DB29B7F05D1D901D2E76A606A8CBFFFFECBD918FA2D278BDB43B0434F5D45134BE1C2781D157D501FF43E5F1C470967CD57CE53B64D82974C8275937C5D8502A1252A8A5D6088A259B694F98648D9AF2CB0EFD9D943C69F896D49FA39702162ACB5AF29B90BADE005BC157");
        itemLen.put("DF03", "14");
        itemValue.put("DF03", "A1B77249FCBDDA8DEAE5A60714ECEE6398E08691");
        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230313531323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        KeyTagLen.add(new HashMap(itemLen));
        KeyTagValue.add(new HashMap(itemValue));
    }

    /**
     * Overwrites the scratch maps with a record whose 9F22 is 03 and stores copies at index 2 of
     * both lists, in place of the built-in record that selector 3 returns. Repeated calls store the
     * same record again, and itemLen and itemValue keep holding this record afterwards.
     */
    public void setTestPublicKey() {
        itemLen.put("9F06", "05");
        itemValue.put("9F06", "A000000333");
        itemLen.put("9F22", "01");
        itemValue.put("9F22", "03");
        itemLen.put("DF04", "01");
        itemValue.put("DF04", "03");
        itemLen.put("DF02", "B0");
        itemValue.put("DF02", "A0ECA63FA8112A76AA153D105E184EB5A2092F03122F49093AAD633B0485F8B73CC8A2CB3965920F2AB177527BF7A9A40EB3B3BCCF69BB3A8172C5F34D7876BC7FE9DD84BC629FB5D813797B6F61C23AF6376589E4539685365B6F3955FC54521876741F19DE682958C1CB4941BAE7F90D0BFEEB9353EA0D8A6C94B7A1E15A262084680940709197AAC93CBA9C887D012EF4BA54129CFBC0225BC62784CD91E9EBBCB744371EDCB18107B485F213FE9F");
        itemLen.put("DF03", "14");
        itemValue.put("DF03", "CBDFB5723BFDA7F3DD6B188DF612834EA0B48D76");
        itemLen.put("DF05", "08");
        itemValue.put("DF05", "3230313731323331");

        itemLen.put("DF06", "01");
        itemValue.put("DF06", "01");
        itemLen.put("DF07", "01");
        itemValue.put("DF07", "01");

        KeyTagLen.set(2, new HashMap(itemLen));
        KeyTagValue.set(2, new HashMap(itemValue));
    }
    public Map<String, String> getKeyTagLen(int tApp) {
        // Maps the selector to a list index: 1, 2, 3, 4, 8, 9 and 11 give 0 through 6. Any other
        // value, including 0 or a negative number, falls to index 0, so an unknown selector
        // returns the first record instead of failing.
        int nApp = 0;
        switch (tApp) {
            case 1:
                nApp = 0;
                break;
            case 2:
                nApp = 1;
                break;
            case 3:
                nApp = 2;
                break;
            case 4:
                nApp = 3;
                break;
            case 8:
                nApp = 4;
                break;
            case 9:
                nApp = 5;
                break;
            case 11:
                nApp = 6;
                break;
            default:
                nApp = 0;
                break;
        }

        // Returns the stored map itself, so changes a caller makes to it alter the record seen by
        // later lookups.
        return KeyTagLen.get(nApp);
    }

    /**
     * Looks up one tag's length string. For the HashMap records built here it gives null when the
     * tag is absent, and it also gives null when kTLTemp is null, because the resulting
     * NullPointerException is caught.
     */
    public String getLengthOfTag(String keyTag, Map<String, String> kTLTemp) {
        try {
            return kTLTemp.get(keyTag);
        } catch (Exception e) {
            return null;
        }
    }

    public Map<String, String> getKeyTagValue(int tApp) {
        // Same mapping as getKeyTagLen, including 11 to index 6; for example, selector 8 yields index 4,
        // the record whose 9F22 is 08.
        int nApp = 0;
        switch (tApp) {
            case 1:
                nApp = 0;
                break;
            case 2:
                nApp = 1;
                break;
            case 3:
                nApp = 2;
                break;
            case 4:
                nApp = 3;
                break;
            case 8:
                nApp = 4;
                break;
            case 9:
                nApp = 5;
                break;
            case 11:
                nApp = 6;
                break;
            default:
                nApp = 0;
                break;
        }

        return KeyTagValue.get(nApp);
    }

    /**
     * Returns the literal four-character text "null" rather than a null reference when the tag is
     * missing or the map is null: get returns null, toString then throws, and the catch supplies
     * the text. Callers must compare against "null" here, unlike with getLengthOfTag.
     */
    public String getValueOfTag(String keyTag, Map<String, String> kTVTemp) {
        try {
            return kTVTemp.get(keyTag).toString();
        } catch (Exception e) {
            return "null";
        }
    }

}
