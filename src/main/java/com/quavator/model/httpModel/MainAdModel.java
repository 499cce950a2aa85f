/*
 * Home page ad entry from the server. The static adapter lets the same list be written to a local
 * JSON cache and read back from it.
 */
package com.quavator.model.httpModel;

import com.quavator.http.OKHttpClientHelper;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.util.List;

/**
 * 首页广告: pic 图片路径 (拼在 Api.IMG_URL_PATH 后), url 点击打开的网页。
 */
public class MainAdModel {
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 广告列表与 JSON 互转 (本地缓存用)。
     */
    public static JsonAdapter<List<MainAdModel>> getListAdapter() {
        // Builds a new adapter from the shared Moshi on each call. It is typed as a List of
        // MainAdModel so the element class is kept.
        return OKHttpClientHelper.getInstance().getMOSHI()
                .adapter(Types.newParameterizedType(List.class, MainAdModel.class));
    }
}
