package com.ixvotec.game.messagebox.cloud;

import java.util.List;

/**
 * 获取云端信息
 */
public interface ICloudConfigGetter {
	/**
	 * 获取对应的boolean值的配置
	 * @param key 配置对应的key的值
	 * @param defVal 默认值
	 */
	boolean getBooleanValue(String key, boolean defVal);
	
	/**
	 * 获取对应的int值的配置
	 * @param key 配置对应的key的值
	 * @param defVal 默认值
	 */
	int getIntValue(String key, int defVal);
	
	/**
	 * 获取对应的long值的配置
	 * @param key 配置对应的key的值
	 * @param defVal 默认值
	 */
	long getLongValue(String key, long defVal);
	
	/**
	 * 获取对应的double值的配置
	 * @param key 配置对应的key的值
	 * @param defVal 默认值
	 */
	double getDoubleValue(String key, double defVal);
	
	/**
	 * 获取对应String值的配置
	 * @param key 配置对应的key的值
	 * @param defVal 默认值
	 */
	String getStringValue(String key, String defVal);
	
	/**
	 * Takes no key and no default value, unlike the typed getters above.
	 */
	String getData();
	
	/**
	 * Like getData, takes no key or default; results come back as a list.
	 */
	List<String> getDatas();
}
