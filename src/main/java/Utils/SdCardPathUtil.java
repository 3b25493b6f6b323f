/*
 * Finds a writable storage directory that holds the MPAY_SSD.SYS marker file. getSdCardPath asks
 * getSdCardPathFromSystem for an ordered, duplicate-free candidate list, then returns the first
 * candidate holding the marker. Candidates come from the vold.fstab mount table, or from the
 * storage environment variables if reading that table throws. Only if neither source gives a
 * writable path does the list fall back to the external storage directory and its writable
 * siblings.
 */
package Utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public   class SdCardPathUtil {

    /**
     * 获取SdCard的路径
     * @return
     * String
     */
    public static String getSdCardPath(){
        // List order sets the priority: the first candidate containing the marker wins.
        List<String> lables =  getSdCardPathFromSystem() ;

        if(null!=lables && lables.size()>0){
            for(int i = 0; i< lables.size();i++){
                if((new File(lables.get(i)+File.separator+"MPAY_SSD.SYS")).exists()){
                    return lables.get(i);
                }
            }
        }

        // Last resort when no candidate holds the marker; an empty string signals that nothing was
        // found.
        if((new File(SmartSDLib.cardPath + File.separator + "MPAY_SSD.SYS")).exists()){
            return SmartSDLib.cardPath;
        }else{
            return "";
        }
    }

    @SuppressWarnings("resource")
    public static List<String> getSdCardPathFromSystem(){

        List<String> sdCardList = new ArrayList<>();
        String st = "/system/etc/vold.fstab";
        try{
            FileReader FReader = new FileReader(st) ;
            BufferedReader BReader = new BufferedReader(FReader);
            while (BReader.ready()) {
                String line = BReader.readLine();
                line = line.trim() ;
                // A matching line is split on single spaces and needs at least five tokens; in
                // "dev_mount sdcard /mnt/sdcard 5 /devices/x", token 1 starts with sdcard and
                // token 2, /mnt/sdcard, is taken as the mount point.
                if(line.startsWith("dev_mount")){
                    String[] list = line.split(" ");
                    if(list.length>=5 && list[0].equals("dev_mount") && list[1].startsWith("sdcard")){
                        if (fileIsExists(list[2]) && (new File(list[2])).canWrite() ){
                            // The contains check keeps the list free of duplicates when the table
                            // names the same mount point twice.
                            if(!sdCardList.contains(list[2]))
                                sdCardList.add(list[2]);
                        }

                    }
                }
            }
            BReader.close();
        }catch(Exception e){
            // Runs only when reading the table throws; SECONDARY_STORAGE may list several paths
            // separated by colons, and only the first is kept.
            Map<String, String> evn = System.getenv();
            String tfcard_path = "";
            if(evn.containsKey("SECONDARY_STORAGE")){
                tfcard_path = evn.get("SECONDARY_STORAGE").split(":")[0];
            }else if(evn.containsKey("EXTERNAL_STORAGE")){
                tfcard_path = evn.get("EXTERNAL_STORAGE");
            }

            if (fileIsExists(tfcard_path) && (new File(tfcard_path)).canWrite()){
                if(!sdCardList.contains(tfcard_path))
                    sdCardList.add(tfcard_path);
            }
        }

        // A table that reads without error but has no writable sdcard entries also falls through
        // to the fallback below.
        if(sdCardList.size() > 0) {
            return sdCardList;
        }
        // Fall back to the external storage directory and its writable siblings
        String lable = Environment.getExternalStorageDirectory().getPath() ;
        if (fileIsExists(lable) && (new File(lable)).canWrite() ){
            if(!sdCardList.contains(lable))
                sdCardList.add(lable);
        }

        File sdCard = Environment.getExternalStorageDirectory();
        if(sdCard != null) {
            // Adds every writable entry in the external storage directory's parent, which includes
            // that directory itself, already added above and skipped by contains.
            File[] files = (sdCard.getParentFile()).listFiles();
            if (files != null) {
                for(int i=0; i<files.length; i++) {

                    if (fileIsExists(files[i].getPath()) && files[i].canWrite()){
                        if(!sdCardList.contains(files[i].getPath()))
                            sdCardList.add(files[i].getPath());
                    }
                }
            }
        }
        return sdCardList ;
    }
    private static boolean fileIsExists(String strFile){
        return new File(strFile).exists();
    }
}
