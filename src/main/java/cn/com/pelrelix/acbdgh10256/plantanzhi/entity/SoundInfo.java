/*
 * The top level of the parsed list, carried whole in an Intent extra.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The sound list that the content server serves as JSON.
 */
public class SoundInfo implements Serializable {

	/**
	 * MainAct saves it to preferences, and StartDownload.getAudioUrl resolves each song's fileName
	 * against it.
	 */
	private String baseUrl;
	private List<CategoryInfo> categoryList;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<CategoryInfo> getCategoryList() {
		return categoryList;
	}
}
