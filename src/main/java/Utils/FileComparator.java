/*
 * Sorts files newest first: a file modified later compares as smaller, and equal timestamps
 * compare as 0.
 */
package Utils;

import java.io.File;
import java.util.Comparator;

/**
 * FileComparator类：设置比较规则，根据文件被【修改的时间】进行降序排列。
 *
 */
public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        if(f1.lastModified()==f2.lastModified()){
            return 0;
        }
        if(f1.lastModified()<f2.lastModified()){
            return +1;
        }
        return -1;
    }
}
