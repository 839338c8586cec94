/*
 * Deletes files from local storage in three ways: a whole directory tree, one regular file, or the
 * files in one directory whose names match a pattern with "*" wildcards. Directory deletion
 * recurses through deleteDir and removes regular files through deleteFile, and pattern deletion
 * also sends each match through deleteFile. All methods are static, keep no state and report
 * failure as false rather than throwing.
 */
package com.alterio.autoupdate;

import android.util.Log;

import java.io.File;

/**
 * 删除目录、单个文件以及按通配符"*"匹配的文件
 */
public class DeleteFile {
    /**
     * 删除目录及其下所有文件
     * @return boolean
     */
    public static boolean deleteDir(String extPath) {
        // Stays false unless the directory itself is removed at the end, so any failure below
        // still yields false.
        boolean isSuccessful = false;
        String path = extPath;
        if (!path.endsWith(File.separator)) {
            //若目录结尾不包含分隔符,在结尾加上File.separator
            path += File.separator;
        }
        File dirFile = new File(path);
        //判断目录是否存在
        if (dirFile.isDirectory() && dirFile.exists()) {
            // The directory is emptied first because File.delete only removes an empty directory.
            File[] files = dirFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    //删除子文件
                    if (!deleteFile(files[i].getAbsolutePath())) {
                        // A failed child stops the loop; the directory is then still non-empty, so
                        // its delete below normally fails and false is returned.
                        break;
                    }
                } else if (files[i].isDirectory()) {
                    //递归删除子目录
                    if (!deleteDir(files[i].getAbsolutePath())) {
                        break;
                    }
                } else {
                    // An entry that is neither a regular file nor a directory ends the call with
                    // false at once, leaving this directory in place.
                    return isSuccessful;
                }
            }
            //删除当前目录
            if (dirFile.delete()) {
                isSuccessful = true;
            }
            return isSuccessful;
        } else {
            // A path that is missing or is not a directory yields false.
            return isSuccessful;
        }
    }

    /**
     * 删除单个文件
     * @param fileName
     * @return boolean
     */
    public static boolean deleteFile(String fileName) {
        // Stays false for a missing path or a directory; only a regular file is deleted, and the
        // result is what File.delete returns.
        boolean flag = false;
        File file = new File(fileName);
        //判断目录或文件是否存在
        if (file.isFile() && file.exists()) {
            Log.d("Unity111", "------file.getAbsolutePath()==" + file.getAbsolutePath());
            Log.d("Unity111", "------fileName==" + fileName);
            //删除文件
            flag = file.delete();
        }
        return flag;
    }

    /**
     * 删除文件名称称格式为以下几种的文件，如：*abc.txt，abc*.txt,*.txt，*abc*.txt
     * @param str 文件路径
     * @return boolean
     */
    public static boolean deleteFileWithSign(String str) {
        if (str != null && !"".equals(str)) {
            int begin = str.lastIndexOf("/") + 1;        //最后一个"/"的位置
            int dot = str.lastIndexOf(".") < begin ? str.length() : str.lastIndexOf(".");    //扩展名的位置，文件名不含"."时为结尾

            String fileName = str.substring(begin, dot);  //不带路径和扩展名的文件名称
            String extry = str.substring(dot, str.length());   //扩展名
            String mKPath = str.substring(0, begin);    //文件路径(不带文件名)

            int a, b, c;
            File file = new File(mKPath);   //文件路径

            if (file.exists() && file.isDirectory()) {   //文件存在且是文件夹
                a = fileName.indexOf("*");      //第一个"*"的位置
                b = fileName.lastIndexOf("*");  //最后一个"*"的位置
                int nameLength = fileName.length();

                c = 0; //记录"*"的个数
                for (int i = 0; i < nameLength; i++) {
                    if ('*' == fileName.charAt(i)) {
                        c += 1;
                    }
                }

                // The wildcard layout becomes a code n from 1 to 7 for DelFileFilter: "*abc" has c
                // = 1 and a = 0, so n = 1; "a*bc*" has c = 2, a = 1 and b = 4 = nameLength - 1, so
                // n = 6.
                int n = 0;

                switch (c) {
                    case 0: //如：abc.txt,不含"*"时
                        // With no "*" the full path is deleted as a single file.
                        return deleteFile(str);

                    case 1: //只有一个"*"时
                        if (a == 0) {
                            n = 1;  //只有一个"*"且位于开头
                        } else if (nameLength - 1 == a) {
                            n = 2;  //只有一个"*"且位于结尾
                        } else {
                            n = 3;  //只有一个"*"且位于中间
                        }
                        break;

                    default:    //包含多个"*"时
                        if (a == 0 && nameLength - 1 == b) {
                            n = 4;  //在开头和结尾各含一个"*",如*abc*.ijk
                        } else if (a == 0 && nameLength - 1 != b) {
                            n = 5;  //以"*"开头但不以"*"结尾,如*ab*c
                        } else if (a != 0 && nameLength - 1 == b) {
                            n = 6;  //以"*"结尾但不以"*"开头,如a*bc*
                        } else {
                            n = 7;      //在中间
                        }
                        break;
                }

                DelFileFilter mDelFileFilter = new DelFileFilter(fileName, extry, n);
                String[] filelist = file.list(mDelFileFilter);  //文件列表(文件名称)
                // Stays false when nothing matches, so an empty list returns false. Otherwise the
                // first failed deletion or non-file match returns false at once, leaving later
                // matches in place, and a full pass returns the last deletion's result.
                boolean bln = false;
                for (int i = 0; i < filelist.length; i++) {
                    File delfile = new File(mKPath + filelist[i]);
                    if (delfile.exists() && delfile.isFile()) {
                        bln = deleteFile(delfile.getAbsolutePath());
                        if (!bln) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
                return bln;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
