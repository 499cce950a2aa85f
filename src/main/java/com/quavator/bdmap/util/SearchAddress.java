/*
 * Runs a place search over HTTP and turns the JSON reply into list rows. getByText URL-encodes the
 * city and the query text, builds the search URL and hands it to AsynNetUtils with the caller's
 * what code and callback. getAddresss later parses the reply text into maps keyed name, address,
 * detail, uid, lat and lng.
 */
package com.quavator.bdmap.util;

import com.quavator.fycommon.base.SuperActivity;
import com.quavator.util.AsynNetUtils;
import com.quavator.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAddress {
	
	public static void getByText(String city, String text, String ak, int what, SuperActivity.MyCallback cback){
		try {
			city = URLEncoder.encode(city, "UTF-8");
			text = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://api.map.baidu.com/place/v2/search?callback=?&query="+ text +"&region="+city+"&output=json&ak=" + ak;
		AsynNetUtils.get(what, url, cback);
	}
	
	public static List<Map<String, Object>> getAddresss(String jsonStr){
		List<Map<String, Object>> listMap = new ArrayList<Map<String,Object>>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			int status = json.optInt("status");
			if(status == 0){
				JSONArray ja = json.optJSONArray("results");
				int len = ja.length(); 
				for(int i=0; i<len; i++){
					JSONObject temp = ja.optJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", temp.opt("name"));
					// When a result has no address, the name stored just above is reused, so name
					// must be put first.
					map.put("address", temp.optString("address", (String) map.get("name")));
					map.put("detail", temp.optString("detail", ""));
					map.put("uid", temp.opt("uid"));
					temp = temp.optJSONObject("location");
					// Results without a location object are dropped, so the list can be shorter
					// than results. A non-zero status yields an empty list, and any parse
					// exception is printed and the rows gathered so far are returned.
					if(!StringUtils.isEmpty(temp)){
						map.put("lat", temp.opt("lat"));
						map.put("lng", temp.opt("lng"));
						listMap.add(map);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listMap;
	}
}
