/*
 * Keeps a process-wide key-value map of update state in static fields, mirrored to a text file of
 * key=value lines at dir + dir2 + config/AppState.txt. newInstance fixes the path once and loads
 * the file. put changes only memory, and refresh writes the map back. When any value is LARGE,
 * refresh deletes the file instead. So refresh leaves a file only when no value is LARGE, and
 * isWithBaseRes counts the file's presence in its answer.
 */
package com.alterio.autoupdate;

import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 已保存的的状态记录类
 * 
 */
public class AppStateSaved {
    public static final String KEY_BASE_RES_VER = "BASE_RES_VER";           //基础包的版本号

    public static final String RES_TYPE_BASE = "BASE";
    public static final String RES_TYPE_LARGE = "LARGE";
    public static final String KEY_RES_PACKAGE_TYPE = "RES_PACKAGE_TYPE";   //"BASE"为基础包，"LARGE"为大包
    public static final String APP_STATE_FILENAME = "config/AppState.txt";
    
    /**
     * Shared by all static methods; values are kept as strings, and ints are converted on put and
     * getInt.
     */
    private static HashMap<String, String> kvs = new HashMap<String, String>();
    private static String path;
    private static AppStateSaved instance = null;

    private AppStateSaved() {
    }

    public static void deleteAppStateFile() {
        // path is set only by newInstance, so this must follow it.
        File fileConbimProfile = new File(path);
        if (fileConbimProfile.exists()) {
            fileConbimProfile.delete();
        }
    }

    public static int getInt(String key) {
        String r = getString(key);
        // Missing or empty values read as 0; a value that isn't a decimal integer throws
        // NumberFormatException.
        return (r != null && !r.equals("")) ? Integer.valueOf(r) : 0;
    }
    
    public static String getResType() {
		return getString(KEY_RES_PACKAGE_TYPE);
	}

	public static String getString(String key) {
        return kvs.get(key);
    }
	
	private static void initAndcreate() {
		// With no state file the package type defaults to LARGE, and refresh then finds that value
		// and deletes the file rather than writing one.
		kvs.put(AppStateSaved.KEY_RES_PACKAGE_TYPE,AppStateSaved.RES_TYPE_LARGE);
		refresh();
	}

	public static boolean isWithBaseRes() {
		// True only after newInstance, while the file exists and its stored type is exactly BASE.
		if(instance != null) {
			File fileConbimProfile = new File(path);
			if(fileConbimProfile.exists()) {
				String s = getString(KEY_RES_PACKAGE_TYPE);
				if(s != null) {
					return s.equals(AppStateSaved.RES_TYPE_BASE) ? true : false;
				}
			}
		}
		return false;
	}

    // initialization
    public static void newInstance(String dir, String dir2) {
        // Later calls are ignored, so the first dir and dir2 fix the path for the whole process.
        if (instance == null) {
            instance = new AppStateSaved();
            instance.readAppStateConfig(dir, dir2);
        }
    }

    public static void put(String key, int val) {
        kvs.put(key, String.valueOf(val));
    }

    public static void put(String key, String val) {
        kvs.put(key,val);
    }

    /**
     * 读状态文件
     */
    private static void readAppStateConfig() {
        DataInputStream in = null;
        FileInputStream fileInputStream=null;
        try {
            Log.d("Unity","AppStateSaved path: "+path);
        	if(path != null && !"".equals(path)) {
		        File fAppStateCfg = new File(path);
		        if (fAppStateCfg.exists()) {
		        	Log.d("Unity","AppStateSaved file exists = true");
		            String str;
		            fileInputStream=new FileInputStream(fAppStateCfg);
		            in = new DataInputStream(fileInputStream);
		            while ((str = in.readLine()) != null) {
		                // Any line holding '#' anywhere is dropped, not just lines starting with
		                // it.
		                if (str.trim().equals("") || str.startsWith("#") || str.contains("#")) {
		                    continue;
		                }
		                // Only the text before the first and second '=' is kept: "a=b=c" stores a
		                // -> b, and a line without '=' is skipped.
		                String[] s = str.split("=");
		                if (s.length >= 2) {
		                    kvs.put(s[0], s[1]);
		                }
		            }
		        }else{
		        	initAndcreate();
		        }
        	}
        } catch (IOException e) {
        } finally {
            try {
                if(fileInputStream!=null)
                    fileInputStream.close();
                if (in!=null) {
                    in.close();
                }
            } catch (IOException e) {
            	
            }
        }
    }

    private void readAppStateConfig(String dir, String dir2) {
        // dir and dir2 are joined without separators, so each must end with one.
        path = dir + dir2 + APP_STATE_FILENAME;
        readAppStateConfig();
    }

    public static void refresh() {
		// Nothing is written while the path is unset or the map is empty.
		if (path != null && !path.equals("") && kvs.size()!=0) {	
			StringBuilder configInfo = new StringBuilder();
	        File fileConbimProfile = new File(path);
			for(String key : kvs.keySet()) {
				// Any LARGE value, met in whatever order the HashMap yields, deletes the file and
				// stops before writing.
				if(kvs.get(key).equals(RES_TYPE_LARGE)) {
					if(fileConbimProfile.exists()) {
						fileConbimProfile.delete();
					}
					return;
				}
				configInfo.append(key).append("=").append(kvs.get(key)).append("\r\n");
			}
			
			FileOutputStream os = null;
			try {
				// Overwrites the whole file in UTF-8, one key=value per line ending in CRLF.
				os = new FileOutputStream(fileConbimProfile); 
				os.write(configInfo.toString().getBytes("UTF-8"));
				os.flush();
			} catch (IOException e) {
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
					}
				}
			} 
		}
	}

    public static void reset() {
        // Discards unsaved puts and reloads from the file, or falls back to the LARGE default when
        // the file is gone.
        kvs.clear();
        readAppStateConfig();
    }
}
