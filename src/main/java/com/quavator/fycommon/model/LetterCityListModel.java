/*
 * Read-only letter group; getCitys hands out the stored list itself, not a copy.
 */
package com.quavator.fycommon.model;

import java.util.List;

/**
 * 按首字母分组的城市: letter 为字母 (排序用), citys 为该组城市。
 */
public class LetterCityListModel {
    private String letter;
    private List<CityCodeModel> citys;

    public String getLetter() {
        return letter;
    }

    public List<CityCodeModel> getCitys() {
        return citys;
    }
}
