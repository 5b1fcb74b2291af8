/*
 * Copies values from a JSONObject into an object's public String and int fields by reflection,
 * matching each field to the key with its exact name.
 */
package com.gartelor.health.utils;

import android.util.Log;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 说明：json 解析工具
 */
public class JSONUtil {
	/**
	 * 根据json 给对象的公共字段赋值 使用反射 automapping
	 * 
	 * @param json
	 * @param clazz
	 */
	public static void newInstanceFromJson(JSONObject json, Object clazz) {
		try {
			Field[] fields = clazz.getClass().getFields();
			for (Field field : fields) { // 对clazz 参数 属性的过滤
				// Fields of other types, such as Integer or long, are skipped; a missing or
				// unconvertible key is logged for that field alone and leaves its value unchanged.
				if (field.getType() == String.class) {
					try {
						String value = json.getString(field.getName());
						field.set(clazz, value);
					} catch (Exception e) {
						Log.e("JSON", "no " + field.getName());
					}

				} else if (field.getType() == int.class) {
					try {
						int value = json.getInt(field.getName());
						field.set(clazz, value);
					} catch (Exception e) {
						Log.e("JSON", "no " + field.getName());
					}
				}
			}
		} catch (Exception e) {
			Log.e("JSON", e.getLocalizedMessage());
		}

	}
}
