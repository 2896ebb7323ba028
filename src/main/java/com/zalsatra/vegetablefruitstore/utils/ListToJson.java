/*
 * Turns a list of CartBean into a JSON array string with one object per bean, holding only the
 * requested keys among "id", "c_nums" and "price".
 */
package com.zalsatra.vegetablefruitstore.utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListToJson {

	/**
	 *  把购物车列表转成JSON数组字符串，只输出keys中给出的字段（id、c_nums、price）
	 *  列表或keys为空时返回空字符串
	 * @param list
	 * @return
	 */
	public static String toJson(List<CartBean> list,String...keys) {
		String data = "";
		// A null or empty list or keys array returns "" without building anything.
		if (list != null&&list.size()!=0&&keys!=null&&keys.length!=0) {
			try {
				
				JSONArray array = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					JSONObject jo = new JSONObject();
					// Unknown keys are skipped. For example, keys ("id", "c_nums") and a bean with
					// id "7" and number "2" give [{"id":"7","c_nums":"2"}]. A null cart_id leaves
					// "id" out, because JSONObject.put with a null value removes the key.
					for (String string : keys){
						if ("id".equals(string)) {
							jo.put(string, list.get(i).getCart_id());
						}
						if ("c_nums".equals(string)) {
							jo.put(string, list.get(i).getCart_number());
						}
						if ("price".equals(string)) {
							jo.put(string, list.get(i).getCart_vegetable_price());
						}
					}
					array.put(jo);
					
				}
				
				// Any exception leaves data as "", since the catch below is empty.
				data = array.toString();

			} catch (Exception e) {
			}
		}

		return data;
	}
}
