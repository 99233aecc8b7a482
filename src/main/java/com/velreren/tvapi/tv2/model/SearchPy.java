/*
 * Holds one pinyin or hot-word search hit with its document id, list position and album details.
 */
package com.velreren.tvapi.tv2.model;

/**
 * 多屏互动App上拼音、热词搜索接口返回数据结构
 */
public class SearchPy extends Model {
	public String doc_id = "";
	public int pos = 0;//list pos
    public AlbumDocInfo albumDocInfo;

}
