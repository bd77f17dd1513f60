package com.welvavia.program.calback;

import com.welvavia.program.model.CityPath;
import com.welvavia.program.model.ViewAttr;

import java.util.List;

/**
 * 解析完成后的回调
 */
public interface ParserCallBack {
	/**
	 * 解析完成后的回调
	 */
	void callback(List<CityPath> allList, ViewAttr attr);
}
