/*
 * Formats byte counts as text, strips or appends file-name extensions, and reads a whole file into
 * a byte array. The methods are static and independent of each other.
 */
package android.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtility {

    /**
     * 得到格式化的带容量单位的文件大小。
     *
     * @param fileS 文件的大小。
     * @return 格式化后的文件大小。 e.g. 1000 B 1.5 KB 1.01 MB
     */
    public static String computeFileSize(long fileS) {
        String fileSizeString = "0.00 B";
        DecimalFormat formater = new DecimalFormat();
        formater.setMaximumFractionDigits(2);

        // Units change only above 1024: 1024 stays "1024 B" and 1536 gives "1.5 KB". Exactly
        // 1048576 is still "1,024 KB", because the default-locale DecimalFormat groups digits and
        // keeps at most two decimals.
        if (fileS > 1024) {
            float kb = fileS / 1024f;
            if (kb > 1024) {
                float mb = kb / 1024;
                fileSizeString = String.valueOf(formater.format(mb)) + " MB";
            } else {
                fileSizeString = String.valueOf(formater.format(kb)) + " KB";
            }
        } else {
            fileSizeString = String.valueOf(fileS) + " B";
        }
        return fileSizeString;
    }

    /**
     * 取得文件的基本名称，不带扩展名。
     *
     * @param fileName 文件名。
     * @return 返回文件的基本名。 e.g. abc.gif ==> abc
     */
    public static String getFileNameNoExt(String fileName) {
        int startIndex = 0;
        int endIndex = fileName.lastIndexOf(".");

        // Only a dot after the first character counts: "a.b.c" gives "a.b", while ".gitignore" and
        // names without a dot come back unchanged.
        if (startIndex < endIndex) {
            return fileName.substring(startIndex, endIndex);
        } else {
            return fileName;
        }
    }

    /**
     * 追加文件扩展名，已带该扩展名时不追加。
     *
     * @param fileName  文件名。
     * @param fileExt   要追加的扩展名。
     * @return 返回加扩展名后的文件名。 e.g. abc + gif ==> abc.gif
     */
    public static String appendFileExt(String fileName, String fileExt) {
        int startIndex = 0;
        int endIndex = fileName.lastIndexOf(".");

        // Skips the check when there is no dot or the dot is last, so "abc." with "gif" becomes
        // "abc..gif". "abc.GIF" with "gif" is returned as is, since case is ignored.
        if (endIndex >= startIndex && endIndex + 1 < fileName.length()) {
            String ext = fileName.substring(endIndex + 1);
            if (ext.equalsIgnoreCase(fileExt)) return fileName;
        }

        return fileName + "." + fileExt;
    }

    /**
     * 由文件构造二进制数组
     * @param file
     * @return byte[]
     */
    public static byte[] fileToBytes(File file) {
        byte[] bFile = null;
        FileInputStream fileInputStream = null;
        try {
            // The buffer is sized from file.length(). Any exception is printed, and the result
            // becomes null.
            bFile = new byte[(int) file.length()];
            fileInputStream = new FileInputStream(file);
            fileInputStream.read(bFile);
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            bFile = null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (bFile != null) {
                    bFile.clone();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        return bFile;
    }
}
