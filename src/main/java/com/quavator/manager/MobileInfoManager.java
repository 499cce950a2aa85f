/*
 * Keeps app-wide device and session state in one instance that init creates and getInstance
 * returns: version info from the package manager, a persisted UUID, the last location, the backend
 * web-URL table, main-page ads, order push timing and the start-screen images. On construction it
 * reads version info from the package manager and restores the other values saved in KV, so init
 * must run before getInstance returns anything but null. Version checks, web URLs and image URL
 * lookups are OkHttp calls that decode JSON with Moshi adapters and write results back into fields
 * and KV. Start images are fetched one at a time by a chain of async callbacks that share one
 * iterator, and the finished url-to-value map is saved when the iterator runs out.
 */
package com.quavator.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.quavator.base.BaseApp;
import com.quavator.fycommon.model.VersionUpdateResult;
import com.quavator.fycommon.model.WebActionModel;
import com.quavator.http.Api;
import com.quavator.http.Callback;
import com.quavator.http.JsonParser;
import com.quavator.http.OKHttpClientHelper;
import com.quavator.http.RequestFactory;
import com.quavator.model.httpModel.JsonArrayHolder;
import com.quavator.model.httpModel.JsonHolder;
import com.quavator.model.httpModel.MainAdModel;
import com.quavator.model.httpModel.StartPicBean;
import com.quavator.util.Dlog;
import com.quavator.util.FileUtils;
import com.quavator.util.GlobalThreadManager;
import com.quavator.util.KV;
import com.quavator.util.LetToastUtil;
import com.quavator.util.StringUtils;
import com.quavator.util.UUIDHelper;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class MobileInfoManager {
    /**
     * Receives the result of getVersion, or null when the request failed or the response was not a
     * success.
     */
    public interface VersionListener {
        void onCheckVersion(VersionUpdateResult versionUpdateResult);
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    private  VersionListener  mVersionListener;
    private BaseApp mApp;
    private int versionCode;
    private String versionName;
    //存储主页面广告
    private List<MainAdModel> mainAdList;
    /**
     * Web entries keyed by their bean string; a later entry with the same bean replaces an earlier
     * one.
     */
    private Map<String, WebActionModel> websMap;
    private String uuid;
    /**
     * Divided by 1000 in getOrderPushTime to give seconds, so stored in milliseconds.
     */
    private long pushDriverTime;
    private long pushDriverFinishTime;
    private LatLng mLatLng;
    /**
     * Null until init is called.
     */
    private static MobileInfoManager mMobileInfoManager;

    private final String KEY_LOCATION = "location";
    private final String KEY_START_IMGS = "startImgStr";
    //==start pic in server===
    private LinkedHashMap<String, String> startImgMap;
    /**
     * Holds only the latest download target; each new image request replaces it.
     */
    private Target mImgTarget;
    private final String KEY_MAIN_AD = "mainAd";
    private final String KEY_PUSH_TIME = "pushDriverTime";
    private final String KEY_PUSH_FINISH_TIME = "pushDriverFinishTime";

    /**
     * Private so that instances come only from init.
     */
    private MobileInfoManager(BaseApp app) {
        this.mApp = app;
        initData();
    }

    /**
     * Returns null if init has not run yet.
     */
    public static MobileInfoManager getInstance() {
        return mMobileInfoManager;
    }

    /**
     * Each call builds a new instance and reloads all saved state.
     */
    public static void init(BaseApp app) {
        mMobileInfoManager = new MobileInfoManager(app);
    }

    /**
     * 判断当前设备是否安装微信app
     */
    public  boolean isWXAppInstalled(Context context, IWXAPI iwxapi) {
        // Asks the WeChat SDK first, then falls back to scanning installed packages for the WeChat
        // package name, case-insensitively.
        if (iwxapi.isWXAppInstalled()) {
            return true;
        }
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                    return true;
                }
            }
        }
        // Reached only when both checks fail, so a false return has already shown the toast.
        LetToastUtil.showToast(mApp, "请先安装微信app");
        return false;
    }

    public String getUuid() {
        return uuid;
    }

    private void initData() {
        // Restores the last web URL list saved by requestWebUrls; on a parse error websMap stays
        // null until the next refresh.
        String webUrlsJson = KV.getString("web_urls");
        if (!StringUtils.isEmpty(webUrlsJson)) {
            try {
                List<WebActionModel> adModels = getWebUrlsAdapter().fromJson(webUrlsJson);
                updateWebUrls(adModels);
            } catch (IOException e) {
                Dlog.e(MobileInfoManager.class.getSimpleName(),"---IOException:"+e.getMessage());
            }
        }
        try {
            // If the package lookup fails, versionCode stays 0 and versionName stays null.
            versionCode = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionCode;
            versionName = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Location is present only if saveMobileInfo stored one earlier.
        String json = KV.getString(KEY_LOCATION);
        if (!StringUtils.isEmpty(json)) {
            try {
                JsonAdapter adapter = getLatLngAdapter();
                mLatLng = (LatLng) adapter.fromJson(json);
            } catch (IOException e) {
                Dlog.e("IOException", e.getMessage());
            }
        }
        initLastStartImgMap();
        initLastMainAd();
        // 初始化乘客端接单时间信息
        pushDriverTime = KV.getLong(KEY_PUSH_TIME);
        pushDriverFinishTime = KV.getLong(KEY_PUSH_FINISH_TIME);
        // The UUID is created once and persisted, so later launches reuse the same value.
        uuid = KV.getString("UUID");
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUIDHelper.create(mApp);
            KV.putString("UUID", uuid).commit();
        }
    }

    /**
     * 获取当前App VersionCode
     * @return
     */
    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Rebuilds the map from scratch, so an empty list clears it; webs must not be null.
     */
    public void updateWebUrls(List<WebActionModel> webs) {
        if (null == websMap) {
            websMap = new HashMap<>(8);
        } else {
            websMap.clear();
        }
        for (int i = 0; i < webs.size(); i++) {
            websMap.put(webs.get(i).getBean(), webs.get(i));
            // The passenger_android entry also sets the global download URL through
            // updateDownLoad.
            if ("passenger_android".equals(webs.get(i).getBean())) {
                updateDownLoad(webs.get(i));
            }
        }
    }

    /**
     * @return 返回的是副本，避免地址引用
     */
    public WebActionModel getWebModelByBean(String bean) {
        // Returns a copy so callers can change it without altering the shared table; null for an
        // unknown bean or before any load.
        if (websMap != null && websMap.containsKey(bean)) {
            return websMap.get(bean).copyNew();
        } else {
            return null;
        }
    }

    public BaseApp getApp() {
        return mApp;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    /**
     * Gives an empty string rather than null when no location is known.
     */
    public String getLat() {
        if (mLatLng != null)
            return String.valueOf(mLatLng.latitude);
        else
            return "";
    }

    public String getLng() {
        if (mLatLng != null)
            return String.valueOf(mLatLng.longitude);
        else
            return "";
    }

    public void setLatLng(LatLng latLng) {
        this.mLatLng = latLng;
    }

    public void saveMobileInfo() {
        // Persists only a non-null location, so clearing the location keeps the last saved one.
        if (mLatLng != null) {
            KV.putString(KEY_LOCATION, getLatLngAdapter().toJson(mLatLng)).commit();
        }
    }

    private JsonAdapter<LatLng> getLatLngAdapter() {
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(LatLng.class);
    }

    public void setVersionListener(VersionListener versionListener){
       mVersionListener=versionListener;
    }
    public void removeVersionListener(VersionListener versionListener){
       mVersionListener=null;
    }
    public void updateDownLoad(WebActionModel downLoadWeb) {
        // Writes a static field on Api, so it affects every later use of Api.DOWNLOAD.
        Api.DOWNLOAD = downLoadWeb.getUrl();
    }

    /**
     * 是否有需要显示的首页
     * @return
     */
    public boolean hasStartImgData() {
        return startImgMap != null && startImgMap.size() > 0;
    }

    public LinkedHashMap<String, String> getStartImgMap() {
        return startImgMap;
    }

    private void initLastStartImgMap() {
        // Loads from KV only while the map is still unset, so repeated calls do not overwrite
        // in-memory changes.
        if (startImgMap == null) {
            String json = KV.getString(KEY_START_IMGS);
            if (json != null) {
                startImgMap = JSON.parseObject(json, LinkedHashMap.class);
            }
        }
    }

    /**
     * 是否与已有的图片地址相同
     * @param newMap
     * @return
     */
    private boolean hasSameStartImg(LinkedHashMap<String, String> newMap) {
        // Compares URL keys only, not values: old {a, b} against new {b, a} counts as the same,
        // while {a, c} does not; an unset old map always counts as different.
        return startImgMap != null && startImgMap.size() == newMap.size() && newMap.keySet().containsAll(startImgMap.keySet());
    }

    public List<MainAdModel> getMainAdList() {
        return mainAdList;
    }

    private void initLastMainAd() {
        // A parse error is logged and leaves the ad list null.
        if (mainAdList == null) {
            String json = KV.getString(KEY_MAIN_AD);
            if (json != null) {
                try {
                    mainAdList = MainAdModel.getListAdapter().fromJson(json);
                } catch (IOException e) {
                    Dlog.e("IOException", e.getMessage());
                }
            }
        }
    }

    public void setMainAdList(List<MainAdModel> mainAdList) {
        this.mainAdList = mainAdList;
        // Persists immediately so the ads survive a restart.
        KV.putString(KEY_MAIN_AD, MainAdModel.getListAdapter().toJson(mainAdList)).commit();
    }

    /**
     * 启动画面图片转换
     * @param details
     * @return 返回是否需要重新更新图片
     */
    public boolean filterLoadStartPic(List<StartPicBean.DetailsBean> details) {
        // Makes sure the previous map is loaded before comparing against it.
        initLastStartImgMap();
        LinkedHashMap<String, String> tempMap = new LinkedHashMap<>();
        for (int i = 0; i < details.size(); i++) {
            String url = details.get(i).getUrl();
            // Each new URL keeps the value it already had, or null if it is new; duplicate URLs
            // collapse into one key and server order is kept.
            String urlPath = startImgMap == null ? null : startImgMap.get(url);
            tempMap.put(url, urlPath);
        }
        // Returns true only when a new download chain was started.
        if (!hasSameStartImg(tempMap)) {
            loadImgs(tempMap, KEY_START_IMGS);
            return true;
        }
        return false;
    }

    //静默下载图片
    public void loadStartImgs() {
        // Passes startImgMap itself, so the chain fills in missing files for the current list.
        loadImgs(getStartImgMap(), KEY_START_IMGS);
    }

    /**
     * 下载启动和首页图片
     * @param map 新map
     * @param imgKey
     */
    private void loadImgs(LinkedHashMap<String, String> map, final String imgKey) {
        //删除不要的图片 删除old map
        removeCacheFile(startImgMap, map);
        // The saved map is removed first and written again only when the chain finishes, so a
        // restart in between finds no saved list.
        KV.remove(imgKey).commit();
        // One iterator is shared by every step of the chain; each step advances it by one key.
        final Iterator<String> iterator = map.keySet().iterator();
        // Only the first step runs on the pool; later steps run on whichever thread delivers the
        // network or Picasso callback.
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                getImgsUrlPath(map, iterator, imgKey);
            }
        });
    }

    /**
     * 删除旧的缓存文件
     * @param oldMap
     * @param testMap 待测试的新map
     */
    private void removeCacheFile(LinkedHashMap<String, String> oldMap, LinkedHashMap<String, String> testMap) {
        // Deletes files only for URLs dropped from the new map that also have a cached image.
        if (oldMap != null && oldMap.size() > 0) {
            for (String url : oldMap.keySet()) {
                if (!testMap.containsKey(url) && FileUtils.containsImg(url)) {
                    File file = new File(FileUtils.getImgFileMap().get(url));
                    FileUtils.deleteFile(file);
                }
            }
        }
    }

    /**
     * 递归获取图片url地址
     * @param map
     * @param iterator
     * @param imgKey
     */
    private void getImgsUrlPath(final LinkedHashMap<String, String> map, final Iterator<String> iterator, final String imgKey) {
        // Handles one URL per call and continues from its callback, so downloads run one after
        // another; every branch, success, failure, empty result or already cached, calls the next
        // step, so the chain always reaches the save at the end.
        if (iterator.hasNext()) {
            final String urlStr = iterator.next();
            // Downloads only when the map has no value for the URL or no cached file exists.
            if (map.get(urlStr) == null || !FileUtils.containsImg(urlStr)) {//如果本地没有数据才需要下载
                final JsonAdapter<JsonHolder<String>> holder = OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(JsonHolder.class, String.class));
                requestAliPicUrl(urlStr, new Callback<JsonHolder<String>>(new JsonParser<>(holder)) {
                    @Override
                    public void onResponse(final JsonHolder<String> result) {
                        // The server reply carries the actual download address for the image name.
                        if (result != null && !StringUtils.isEmpty(result.getResult())) {
                            // Picasso keeps a target only weakly, so the field holds it until it is called.
                            Picasso.get().load(result.getResult()).stableKey(urlStr).into(mImgTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    // Records the download address as the value, then starts the
                                    // next step before saving the bitmap to disk.
                                    map.put(urlStr, result.getResult());
                                    getImgsUrlPath(map, iterator, imgKey);
                                    FileUtils.saveBitmap(mApp, bitmap, urlStr);
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    // The entry keeps its previous value; with no cached file it
                                    // is requested again on the next run.
                                    getImgsUrlPath(map, iterator, imgKey);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            });
                        } else {
                            getImgsUrlPath(map, iterator, imgKey);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        getImgsUrlPath(map, iterator, imgKey);
                    }
                });
            } else {
                getImgsUrlPath(map, iterator, imgKey);
            }
        } else {
            // When the chain is done, start images are copied into startImgMap unless map is that
            // same object, where clearing it first would wipe the data.
            if (imgKey == KEY_START_IMGS) {
                if (startImgMap == null) {
                    startImgMap = new LinkedHashMap<>();
                }
                if (startImgMap != map) {
                    startImgMap.clear();
                    startImgMap.putAll(map);
                }
            }
            // Saves the finished map, including null values for URLs that could not be fetched.
            KV.putString(imgKey, JSON.toJSONString(map)).commit();
        }
    }

    /**
     * 获取图片的下载url地址
     * @param picName
     * @param callback
     */
    public void requestAliPicUrl(String picName, final Callback callback) {
        // Asks the platform for the download address of picName; the callback runs asynchronously.
        Request request = RequestFactory.Platform.getAliPicUrl(picName);
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * 获取乘客端的接单时间，单位是秒
     * @param orderCount 同时接单的个数
     * @return
     */
    public int getOrderPushTime(int orderCount) {
        // Each time is truncated to whole seconds before combining: 30000 ms, 10000 ms and 2
        // orders give 30 * 2 + 10 = 70 seconds.
        return (int) (pushDriverTime / 1000 * orderCount + pushDriverFinishTime / 1000);
    }

    public void setPushDriverTime(long pushDriverTime, long pushFinishTime) {
        this.pushDriverTime = pushDriverTime;
        this.pushDriverFinishTime = pushFinishTime;
        // Both times are stored together so the two values stay in step after a restart.
        KV.putLong(KEY_PUSH_TIME, this.pushDriverTime).putLong(KEY_PUSH_FINISH_TIME, this.pushDriverFinishTime).commit();
    }

    /**
     * 获取App最新的版本信息
     */
    public void getVersion() {
        // Sends the current version code and name so the server can judge whether an update
        // exists.
        Request request = RequestFactory.MobileAppBase.checkVersion(
                MobileInfoManager.getInstance().getVersionCode(),
                MobileInfoManager.getInstance().getVersionName());
        JsonAdapter<JsonHolder<VersionUpdateResult>> adapter = OKHttpClientHelper.getInstance().getMOSHI().adapter(
                Types.newParameterizedType(JsonHolder.class, VersionUpdateResult.class));
        Callback<JsonHolder<VersionUpdateResult>> callback
                = new Callback<JsonHolder<VersionUpdateResult>>(new JsonParser<>(adapter)) {

            @Override
            public void onResponse(JsonHolder<VersionUpdateResult> jsonHolder) {
                // With no listener the response is dropped.
                if(mVersionListener!=null) {
                    if (jsonHolder != null && jsonHolder.isSuccess()) {
                        mVersionListener.onCheckVersion(jsonHolder.getResult());
                    } else {
                        mVersionListener.onCheckVersion( null);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                // The toast is shown on network failure even when no listener is set.
                LetToastUtil.showLongToast(getApp(),"当前网络不稳定!");
                if (mVersionListener != null) {
                    mVersionListener.onCheckVersion( null);
                }
            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /**
     * 获取WebUrl 数据
     */
    public void requestWebUrls() {
        // On success the table is replaced and cached for initData; on failure nothing changes and
        // the previous table stays.
        Request request = RequestFactory.MobileAppBase.getWebUrl();
        JsonAdapter<JsonArrayHolder<WebActionModel>> adapter
                = OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(JsonArrayHolder.class, WebActionModel.class));
        Callback<JsonArrayHolder<WebActionModel>> callback = new Callback<JsonArrayHolder<WebActionModel>>(new JsonParser<>(adapter)) {

            @Override
            public void onResponse(JsonArrayHolder<WebActionModel> jsonHolder) {
                if (jsonHolder != null && jsonHolder.isSuccess()) {
                    updateWebUrls(jsonHolder.getResult());
                    // Stores the raw list with the same adapter initData uses to read it back.
                    KV.putString("web_urls", getWebUrlsAdapter().toJson(jsonHolder.getResult())).commit();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        };
        OKHttpClientHelper.getOkHttpClient().newCall(request).enqueue(callback);
    }

    private JsonAdapter<List<WebActionModel>> getWebUrlsAdapter() {
        // Shared by initData and requestWebUrls so the stored format and the parsed format match.
        return OKHttpClientHelper.getInstance().getMOSHI().adapter(Types.newParameterizedType(List.class, WebActionModel.class));
    }
}
