package com.quavator.tp.ali_log;

import android.content.Context;

/**
 * Read by AliLogManager; null or empty uuid, apiEnv, terminal and userId are left out of each log.
 */
public class AliLogConfig
{
	/**项目名*/
	public String project;
	/**访问域名(根据阿里云项目配置填写)*/
	public String endpoint;
	/**日志库名*/
	public String logStore;
	/**access key*/
	public String AK;
	/**access secret*/
	public String SK;
	/**获取是否设备的唯一id*/
	public String uuid;
	/**测试环境，线上环境，灰度环境等*/
	public String apiEnv;
	// iphone or android
	public String terminal;
	// 用户Id
	public String userId;
	// 上下文
	public Context context;
	public String appName;
}
