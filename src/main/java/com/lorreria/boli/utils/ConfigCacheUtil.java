/*
 * setUrlCache writes a text value to a file named by the key. getUrlCache reads it back only while
 * the file's age (the current time minus its last-modified time) is within the timeout its model
 * selects. clearCache deletes files recursively. Read and write build the folder path the same
 * way, but each checks for external storage on its own call, so a value written while the card was
 * present is not found after it goes away. Errors on read or write are printed and never thrown.
 */
package com.lorreria.boli.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Text cache keyed by file name, stored under a "lorreria" folder on external storage when
 * available, otherwise in the app cache directory.
 */
public class ConfigCacheUtil {

    private static final String TAG = ConfigCacheUtil.class.getName();

    /**
     *
     * @param mContext
     * @param mUrl 取缓存的在本地的唯一标识url
     * @param mModel 缓存模型
     * @param mCacheFloder 放在clearCache()参数cacheFile所指定的目录下
     *
     * @return 返回对应url下的缓存
     */
    public static String getUrlCache(Context mContext, String mUrl, ConfigCacheModel mModel, String mCacheFloder) {
        String cache = null;
        // A null key returns null before any storage check.
        if(mUrl==null){
            return cache;
        }
        String cachePath = null;
        if (Utils1.hasSdcard()) {
            cachePath = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator + mCacheFloder;
        } else {
            cachePath = mContext.getCacheDir().getPath() + File.separator + "lorreria" + File.separator + mCacheFloder;
        }

        // The key is used as the file name as given, so a key containing separators points into
        // subfolders.
        String path = cachePath + File.separator  + mUrl;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            // Age is in milliseconds. A last-modified time in the future gives a negative age,
            // which is treated as a miss.
            long timeDiff = System.currentTimeMillis() - file.lastModified();
            Log.d("test",System.currentTimeMillis()+"***"+file.lastModified()+"***"+timeDiff);
            Log.d(TAG, file.getAbsolutePath() + " expiredTime:" + timeDiff/(1000*60) + "min");
            if (timeDiff < 0) {
                cache = null;
            }else {
                // Ages are compared with a strict greater-than, so an age equal to the timeout
                // still hits. ALWAYS never expires; any unlisted model falls to the last branch and
                // expires after the 7-day timeout. THREEHOUR uses the 3-day value.
                if (mModel == ConfigCacheModel.CONFIG_CACHE_MODEL_SHORT) {
                    if (timeDiff > CONFIG_CACHE_SHORT_TIMEOUT) {
                        return null;
                    }
                }else if (mModel == ConfigCacheModel.CONFIG_CACHE_MODEL_HALFHOUR) {
                    // Example: a file written 31 minutes ago has an age of 1,860,000, above
                    // 1,800,000, so it is a miss. At exactly 30 minutes it still hits.
                    if (timeDiff > CONFIG_CACHE_HALFHOUR_TIMEOUT) {
                        return null;
                    }
                }else if (mModel == ConfigCacheModel.CONFIG_CACHE_FIVEMIN_MEDIUM) {
                    if (timeDiff > CONFIG_CACHE_FIVEMIN_TIMEOUT) {
                        return null;
                    }
                }else if (mModel == ConfigCacheModel.CONFIG_CACHE_MODEL_ML) {
                    if (timeDiff > CONFIG_CACHE_ML_TIMEOUT) {
                        return null;
                    }
                } else if (mModel == ConfigCacheModel.CONFIG_CACHE_MODEL_LONG) {
                    if (timeDiff > CONFIG_CACHE_MAX_TIMEOUT) {
                        return null;
                    }
                }else if (mModel == ConfigCacheModel.CONFIG_CACHE_MODEL_THREEHOUR) {
                    if (timeDiff > CONFIG_CACHE_THREEHOUR_TIMEOUT) {
                        return null;
                    }
                }else if (mModel == ConfigCacheModel.CONFIG_CACHE_MODEL_ONEHOUR) {
                    if (timeDiff > CONFIG_CACHE_ONEHOUR_TIMEOUT) {
                        return null;
                    }
                } else if (mModel != ConfigCacheModel.ALWAYS) {
                    if (timeDiff > CONFIG_CACHE_MAX_TIMEOUT) {
                        return null;
                    }
                }

                try {
                    // A read failure is printed and leaves cache null, so the caller sees the same
                    // result as a miss.
                    cache = FileUtils.readTextFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

        }
        return cache;
    }

    /**
     *
     * @param mContext
     * @param mContent 要保存的数据
     * @param mUrl 取缓存的在本地的唯一标识url
     * @param mCacheFloder 放在clearCache()参数cacheFile所指定的目录下
     */
    public static void setUrlCache(Context mContext, String mContent, String mUrl, String mCacheFloder) {
        String cachePath = null;
        // This must build the same path as getUrlCache, or saved values can never be read back.
        if (Utils1.hasSdcard()) {
            cachePath = Environment.getExternalStorageDirectory() + File.separator + "lorreria" + File.separator + mCacheFloder;
        } else {
            cachePath = mContext.getCacheDir().getPath() + File.separator + "lorreria" + File.separator + mCacheFloder;
        }
        File dir = new File(cachePath);
        // Creates any missing parent folders so the write has a directory to land in.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = cachePath + File.separator + mUrl;

        File filename = new File(filePath);
        try {
            // Failures are logged and swallowed, so the caller gets no signal that nothing was
            // saved.
            FileUtils.writeTextFile(filename, mContent);
        } catch (IOException e) {
            Log.d(TAG, "write " + filename.getAbsolutePath() + " data failed!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void clearCache(File cacheFile) {
        if (cacheFile == null) {
            return;
        }
        // Only files are deleted. Directories are walked but left in place, so the folder tree
        // remains, empty.
        if (cacheFile.isFile()) {
            cacheFile.delete();
        } else if (cacheFile.isDirectory()) {
            File[] files = cacheFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                clearCache(files[i]);
            }
        }
    }

    /**
     * 缓存时间
     */
    /**ALWAYS 为永久缓存*/
    public static enum ConfigCacheModel {
        /**
         * getUrlCache maps each model to one timeout below, and ALWAYS skips the age check
         * entirely.
         */
        ALWAYS,
        CONFIG_CACHE_MODEL_SHORT,/**1分钟*/
        CONFIG_CACHE_MODEL_HALFHOUR,/**半个小时*/
        CONFIG_CACHE_FIVEMIN_MEDIUM,/**五分钟*/
        CONFIG_CACHE_MODEL_ML,/**1天*/
        CONFIG_CACHE_MODEL_THREEHOUR,/**3天*/
        CONFIG_CACHE_MODEL_ONEHOUR,/**1小时*/
        CONFIG_CACHE_MODEL_LONG,/**7天*/
    }
    /**
     * Timeouts are int milliseconds, widened to long when compared. The largest, 7 days, is
     * 604,800,000, well under the int limit.
     */
    public final static int CONFIG_CACHE_SHORT_TIMEOUT = 1 * 60 * 1000; /** 缓存超时:1分钟*/
    public final static int CONFIG_CACHE_HALFHOUR_TIMEOUT = 30 * 60 * 1000; /** 缓存超时:半个小时*/
    public final static int CONFIG_CACHE_FIVEMIN_TIMEOUT = 5 * 60 * 1000;/**五分钟*/
    public final static int CONFIG_CACHE_ML_TIMEOUT = 24 * 60 * 60 * 1000; /** 缓存超时:1天*/
    public final static int CONFIG_CACHE_THREEHOUR_TIMEOUT = 3 * 24 * 60 * 60 * 1000; /**3天*/
    public final static int CONFIG_CACHE_ONEHOUR_TIMEOUT = 60 * 60 * 1000; /**1小时*/
    public final static int CONFIG_CACHE_MAX_TIMEOUT = 7 * 24 * 60 * 60 * 1000; /** 缓存超时:7天*/
}
