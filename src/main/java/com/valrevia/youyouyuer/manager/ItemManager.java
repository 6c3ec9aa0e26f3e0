/*
 * Callback for acting on one list item's data and its position.
 */
package com.valrevia.youyouyuer.manager;

import java.util.HashMap;

/**
 * 类功能描述：列表项操作回调（如删除已选图片、勾选圈子）
 */
public interface ItemManager {

	void handleItem(HashMap<String, String> map, int position);
}
