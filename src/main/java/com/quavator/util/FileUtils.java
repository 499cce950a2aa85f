/*
 * Manages app cache folders and image files: it resolves and caches a base directory, creates
 * named subfolders under it, turns image URIs into File objects, writes bitmaps as PNG into the
 * cache and returns a URI for them. Saved images are recorded in a key-to-path map held in memory
 * and persisted as JSON through KV, so later runs can check whether a file is still on disk.
 * CACHE_DIR is shared state: getDiskCacheDir fills it once, and initBaiDuDirs overwrites it with
 * the external storage root, which moves every folder resolved afterwards under that root.
 */
package com.quavator.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

public class FileUtils {

    public static final String DOWNLOAD = "download";

    /**
     * Resolved once and reused; null until getDiskCacheDir or initBaiDuDirs sets it.
     */
    private static String CACHE_DIR;

    public static String getDiskCacheDir(Context context) {
        if (CACHE_DIR == null) {
            // Uses the external cache when storage is mounted or not removable, otherwise the
            // internal cache directory.
            String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
            CACHE_DIR = cachePath;
        }
        return CACHE_DIR;
    }

    /**
     * 编辑头像 临时图片
     */
    public static final String IMG_DIR = "img";


    /**
     * 获取图片本地存储临时路径
     */
    public static File getImgCacheDir(Context context) {
        File imgPath = initDir(context, IMG_DIR);
        return imgPath;
    }

    public static File getDownLoadDir(Context context) {
        return initDir(context, DOWNLOAD);
    }

    /**
     * 提取并创建文件夹
     *
     * @param context
     * @param dirName
     */
    public static File initDir(Context context, String dirName) {
        String cachDir = getDiskCacheDir(context);
        // e.g. base "/x/cache" and "img" give "/x/cache/img"; mkdirs also creates any missing
        // parent folders.
        File dir = new File(cachDir + "/" + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        if (file.exists()) {                    // 判断文件是否存在
            // Directories and missing paths are left alone; only a plain file is deleted.
            if (file.isFile()) {                // 判断是否是文件
                file.delete();                    // 删除文件
            }
        }
    }

    public static final String MAP_DIR = "map";

    public static boolean initBaiDuDirs() {

        // Replaces any base chosen earlier, so getDiskCacheDir and every folder built on it
        // resolve under the storage root after this call.
        CACHE_DIR = getSdcardDir();
        if (null == CACHE_DIR) {
            // When storage isn't mounted CACHE_DIR is left null, so the next getDiskCacheDir call
            // resolves a cache directory again.
            return false;
        }

        File f = new File(CACHE_DIR, MAP_DIR);
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }


    /**
     * 获取SD卡根目录路径，未挂载时返回null
     */
    private static String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }


    /**
     * @param uri         图片uri
     * @param mActivity
     * @return 将Uri对象转化为File对象
     */
    public static File uriToFile(Uri uri, Context mActivity) {
        ContentResolver cr;
        int id = 0;
        String path = null;
        // For file URIs the decoded path is looked up in the MediaStore images table; each
        // matching row overwrites id and path, so the last row wins.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                cr = mActivity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA}, buff.toString(),
                        new String[]{path},
                        null);
                //遍历结果集
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();

                // The content URI built from the id is only printed, not returned.
                if (id != 0) {
                    Uri tempUri = Uri.parse("content://media/external/images/media/" + id);
                    System.out.println("temp uri is :" + tempUri);
                }
            }
            // With no MediaStore match the decoded path is still turned into a File.
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // For content URIs the DATA column of the first row gives the path; no cursor or no
            // row yields null.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = mActivity.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }

            return path != null ? new File(path) : null;
        }

        // Any other scheme, or a file URI with no path, yields null.
        return null;
    }

    /**
     * 将拍摄或选取的图片转化为正确的uri
     * 如果不进行判断，可能会发现以下异常：
     * java.lang.IllegalStateException: Bitmap already recycled!认识使用了回收对象
     * java.lang.ClassCastException: android.net.Uri$StringUri cannot be cast to android.net.Uri$HierarchicalUri  解析uri错误
     *
     * @param context
     * @param uri
     */
    private static Uri convertUri(Context context, Uri uri) {
        // Decodes the stream into a Bitmap and re-saves it as the fixed head/photo.png cache file,
        // returning that file's URI; an I/O failure returns null.
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return saveBitmap(context, bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Uri saveBitmap(Context context, Bitmap bm) {
        return saveBitmap(context, bm, "/head", "/photo.png");
    }


    private static Uri saveBitmap(Context context, Bitmap bm, String dirPath, String imgPath) {
        File tmpDir = new File(getDiskCacheDir(context) + dirPath);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }
        // dirPath and imgPath are joined by plain concatenation, so each must start with '/'.
        File img = new File(tmpDir.getAbsolutePath() + imgPath);
        try {
            // An earlier file at the same path is deleted first so the new image fully replaces
            // it.
            if (img.exists()) {
                img.delete();
            }
            img.createNewFile();
            FileOutputStream fos = new FileOutputStream(img);
            // PNG is lossless, so the quality value 85 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();

            // The map key drops the leading '/' of dirPath, e.g. "/head" and "/photo.png" give
            // "head/photo.png".
            putImgFile(dirPath.substring(1) + imgPath, img);

            return getUriFromFile(context, img);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getUriFromFile(Context context, File img) {
        // Up to API 23 a raw file URI is returned; newer versions use FileProvider with the
        // authority from ProviderUtil, which must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return Uri.fromFile(img);
        } else {
            return FileProvider.getUriForFile(context, ProviderUtil.getFileProviderName(context), img);//生成被分享文件的一个Uri
        }
    }

    /**
     * KV key under which imgFileMap is stored as a JSON string.
     */
    public static final String KEY_IMG_MAP = "imgFileMapStr";

    /**
     * 存放图片缓存文件
     */
    private static LinkedHashMap<String, String> imgFileMap;

    /**
     * Loads the map from its stored JSON on first use; a missing value, or one that parses to
     * null, starts an empty map. Later calls return the same instance.
     */
    public static synchronized LinkedHashMap<String, String> getImgFileMap() {
        if (imgFileMap == null) {
            String str = KV.getString(KEY_IMG_MAP);
            if (str != null) {
                imgFileMap = JSON.parseObject(str, LinkedHashMap.class);
            }
            if (imgFileMap == null) {
                imgFileMap = new LinkedHashMap<>();
            }
        }
        return imgFileMap;
    }

    /**
     * 判断imgfile是否已有文件缓存到本地了
     *
     * @param mapKey
     */
    public static boolean containsImg(String mapKey) {
        // Going through getImgFileMap loads the map before the next line reads the field directly.
        if (getImgFileMap().containsKey(mapKey)) {
            File file = new File(imgFileMap.get(mapKey));
            if (file.exists()) {
                return true;
            } else {
                // An entry whose file is gone is removed and persisted, so the next check misses
                // without touching the disk.
                removeImgFile(mapKey);
            }
        }
        return false;
    }

    public static synchronized void putImgFile(String mapKey, File file) {
        if (imgFileMap == null) {
            getImgFileMap();
        }
        imgFileMap.put(mapKey, file.getPath());
        // Each change is written back at once as JSON through KV and committed.
        KV.putString(KEY_IMG_MAP, JSON.toJSONString(imgFileMap)).commit();
    }

    public static synchronized void removeImgFile(String mapKey) {
        if (imgFileMap == null) {
            getImgFileMap();
        }
        imgFileMap.remove(mapKey);
        KV.putString(KEY_IMG_MAP, JSON.toJSONString(imgFileMap)).commit();
    }

    /**
     * @param context
     * @param bitmap
     * @param path    /head/photo.png
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String path) {
        // Splits at the last '/': "head/photo.png" gives dirPath "/head" and imgPath "/photo.png";
        // "/head/photo.png" gives "//head", which File collapses, and map key "/head/photo.png". A
        // path with no '/' makes lastIndexOf -1 and substring throw.
        String dirPath = "/" + path.substring(0, path.lastIndexOf("/"));
        String imgPath = path.substring(path.lastIndexOf("/"));
        return saveBitmap(context, bitmap, dirPath, imgPath);
    }


}
