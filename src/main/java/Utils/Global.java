/*
 * Process-wide static state shared between classes: context, trade flag, NFC tags, lock object and
 * log list.
 */
package Utils;

import android.content.Context;
import android.nfc.Tag;

import java.util.ArrayList;

public class Global {

    public static Context appContext;
    public static int isPayTrade;
    public static Tag LastTags;
    public static Tag LastKeepTags;
    public static byte[] nfc_lock = new byte[0];
    public static ArrayList<RecodeEntity> log;
}
