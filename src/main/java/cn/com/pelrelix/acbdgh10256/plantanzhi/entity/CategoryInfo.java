/*
 * One category of the sound list, filled in by Gson, with its songs in display order. It is
 * Serializable because it travels inside SoundInfo in an Intent extra.
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.entity;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo implements Serializable {

	private String name;
	private String bannerFileName;
	private String iconFileName;
	private List<AudioFiles> audioFiles;

	public String getName() {
		return name;
	}

	public String getBannerFileName() {
		return bannerFileName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public List<AudioFiles> getAudioFiles() {
		return audioFiles;
	}
}
