/*
 * Records simple class names in a ClassName.txt file inside a Ccb folder on external storage, and
 * appends a name on its own line only when the file does not already contain it.
 */
package com.symetor.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class CcbCheckPageDeployUtil {
    private static final String ClassNameText = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Ccb" + File.separator
            + "ClassName.txt";   //类名存放文件

    /**
     * Creates the folder and file on first use, then reads every non-empty line into one string
     * with no separators. The presence test is a substring match on that string, so a name found
     * inside a longer stored name, or across two joined lines, counts as present and is not
     * written. Any I/O or permission error is printed and the method returns.
     */
    private static void writeClassNameText(String simpleName) {
        try {
            File file = new File(ClassNameText);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(inputStreamReader)) {
                String line;
                //分行读取
                while ((line = reader.readLine()) != null) {
                    if (!"".equals(line)) {
                        sb.append(line);
                    }
                }
            }
            if (!sb.toString().contains(simpleName)) {
                FileWriter fileWriter = new FileWriter(file, true);
                try (BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                    // The line break before the name keeps each entry on its own line when the
                    // file's last line has no line ending.
                    bufferedWriter.newLine();
                    bufferedWriter.write(simpleName);
                    bufferedWriter.flush();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否有页面部署，目前不做任何检查
     */
    public static void checkHasPageDeploy(Context context, String className) {
    }
}
