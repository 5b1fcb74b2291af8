/*
 * Callback that receives an item index to load data for.
 */
package com.gartelor.health.model;

public interface PickerMethod {
	/**调用一个点击获取数据****/
	void loadData(int index);
}
