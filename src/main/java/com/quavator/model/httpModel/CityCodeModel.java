package com.quavator.model.httpModel;

/**
 * 城市(编码, 名称)。与 com.quavator.fycommon.model.CityCodeModel 是同一个模型, 这里沿用它。
 */
public class CityCodeModel extends com.quavator.fycommon.model.CityCodeModel {
}
