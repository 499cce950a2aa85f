/*
 * Adds nothing of its own: the constructor forwards the context and list to CityAdapter, so every
 * behaviour is CityAdapter's.
 */
package com.quavator.passenger.adapter;

import android.content.Context;

import com.quavator.fycommon.adapter.CityAdapter;
import com.quavator.fycommon.model.CityCodeModel;

import java.util.List;

/**
 * 城市列表：每行一个城市名，即 fycommon 的 CityAdapter。列表按引用保存，CitysActivity 按字母分组后
 * 依次放入，行号即 mList 下标，所以字母条跳到的位置就是该组第一个城市。
 */
public class CityListAdapter extends CityAdapter {

    public CityListAdapter(Context context, List<CityCodeModel> list) {
        super(context, list);
    }
}
