package cn.com.pelrelix.acbdgh10256.plantanzhi.juhe;

/**
 * Switches that the ad aggregation server sets. That server is not part of this app, so the
 * activation switch stays on: paid songs need points.
 */
public class ServerConfig {
	// 激活开关: 0 关闭
	public static int isActiveOpen = 1;
}
