/*
 * Holds the update and server settings for one client. Static constants name the local config
 * files, the version-marker files and the archive files. Instance fields carry URLs, version
 * numbers, MD5 lists and server-section data, all public and starting from empty or zero defaults.
 * GetMd5ResByIndex picks between the base-package and regular MD5 lists according to
 * AppStateSaved. IsConfigValid checks that the essential fields were filled in.
 */
package com.alterio.autoupdate;

import java.io.File;

public class XMLConfig {
    /**
     * DIR1 and DIR2 are mutable statics, but ASSETSALLRES is fixed when the class is initialized,
     * so later changes reach only the dirbase of instances created afterwards.
     */
    public static String DIR1 = "xuanqu";
    public static String DIR2 = "lwts";
    public static final String RES_DIR = "res";
    public static final String CONFIG_DIR = "config";
    public static final String VERSIONFILENAME = "config/version8.txt";
    public static final String EXTVERSIONFILE = "config/extallver.txt";
    public static final String ISFIRST = "config/isFirst11.txt";
    public static final String ISFIRST_BASE = "config/isBaseFirst11.txt";
    public static final String ISCLEAN = "config/clean.txt";
    public static final String CLEAN_NAME_ZIP = "config/*.zip";
    public static final String CLEAN_NAME_ZIP_ = "config/*.zip_";
    public static final String CLEAN_NAME_ZIP_CONFIG = "config/*.zip_config";
    public static final String LOCALSERVERSINI = "config/Servers.ini";

    public static final String EXT_RES_ALL_ZIP = "extall.zip";
    public static final String ALL_ZIP = "all.zip";
    public static final String BASEALL_ZIP = "baseall.zip";
    public static final String VERSION_OF_RES_PKG = "config/version.txt";
    /**
     * With '/' as the separator this is "lwts/all.zip", and the next constant is
     * "lwts/baseall.zip".
     */
    public static final String ASSETSALLRES = DIR2 + File.separator + ALL_ZIP;
    public static final String ASSETSALLRES_BASE = DIR2 + File.separator + BASEALL_ZIP;
    public String verurl = "";
    public String apkurl = "";
    public String resurl = "";
    public String allresurl = "";
    public int svrapkver = 0; //服务器上游戏安装包版本
    public int svrresver = 0; //服务器上游戏资源版本
    /**
     * Evaluated per instance at construction, giving "/xuanqu/lwts/" with the default directory
     * names.
     */
    public String dirbase = File.separator + DIR1 + File.separator + DIR2 + File.separator;
    public int nIsServerMaintain = 0;
    public String strServerMaintain = "";
    public int nIsServerOpen = 1;
    public String strServerOpen = "";

    public int allresver = 0;
    public String feedbackUrl = "";
    public String serverip = "";
    public String ApkTempFile;
    public String md5Apk = "";
    public String md5AllRes = "";
    public String notice = "";
    public String tips = "";
    public String versionCode = "";
    /**
     * Indexed by resource version starting at 1, so slot 0 is never read by GetMd5ResByIndex and
     * the array needs at least svrresver + 1 entries.
     */
    public String[] md5Res;     //已经下载的资源包的md5值
    public int curresver = 0;   //游戏当前资源版本
    public int nDownloadSpeed = 0;
    public String curdownloadurl = "";
    public int section = 0;
    public String testverurl = "";
    public String UploadIp = "";
    public String UploadPort = "";
    public String DownloadIp = "";
    public String DownloadPort = "";

    public String apkUrlBase = "";
    public String md5ApkBase = "";
    public String extResUrl = "";
    public String baseResUrl = "";
    public String md5ExtResAll = "";
    public String md5BaseResAll = "";

    public String loginUrl = "";
    public String billUrl = "";
    public String photoWallDownloadPort = "";
    public String photoWallDownloadUrl = "";
    public String photoWallUploadPort = "";
    public String photoWallUploadUrl = "";

    public String[] sectionName;
    public String[] sectionIp;

    /**
     * Unlike the other MD5 arrays, this starts as an empty array rather than null.
     */
    public String[] md5Pic = new String[0];

    public int picsize;
    public String picurl;

    public String resdownurl = "";
    public String[] md5BaseResUpdated;
    public int baseResVersionUpdated;
    public int baseResVersionAll;   //最新的基准包的版本
    /**
     * Static, so one value is shared by every instance; it starts as null.
     */
    public static String isFirst = null;
    
    public int iver;
    public int baseIVersion;
    
    public int extraVersion = 0;
    public int currentExtVer = 0;
    /**
     * Advances the local resource version by one step, for example from 4 to 5.
     */
    public void AddCurVer()
    {
        curresver++;
    }

    /**
     * Uses the base-package list and its bound when AppStateSaved reports base resources, and
     * otherwise md5Res bounded by svrresver. For example, with baseResVersionUpdated = 3, indexes
     * 1 to 3 are read, while 0 or 4 return null.
     */
    public String GetMd5ResByIndex(int index) {
        String md5 = null;
        if (AppStateSaved.isWithBaseRes()) {
            if (index >= 1 && index <= baseResVersionUpdated) {
                md5 = md5BaseResUpdated[index];
            }
        } else {
            if (index >= 1 && index <= svrresver) {
                md5 = md5Res[index];
            }
        }
        return md5;
    }

    public String GetResUrl() {
        return resurl;
    }

    /**
     * A fresh instance fails because apkurl and resurl are empty and svrapkver is 0. The two ">=
     * 0" checks reject only negative versions, so a resource version of 0 still passes.
     */
    public boolean IsConfigValid() {
        return apkurl.length() > 0 && dirbase.length() > 0
                && resurl.length() > 0
                && svrapkver > 0
                && svrresver >= 0
                && curresver >= 0;
    }

}
