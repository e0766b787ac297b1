/*
 * Shares the download task table name as a constant.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.download;

public interface AgentConstant {
	//下载任务表
	public static final String DOWNLOADTASK_TABLE = "downloadtask";
}
