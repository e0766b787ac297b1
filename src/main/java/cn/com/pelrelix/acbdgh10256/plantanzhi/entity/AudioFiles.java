/*
 * One song as parsed from the list's JSON. Being Serializable lets song lists travel in Intent
 * extras, such as the service's "song_list".
 */
package cn.com.pelrelix.acbdgh10256.plantanzhi.entity;

import java.io.Serializable;

public class AudioFiles implements Serializable {

	/**
	 * Matched against the activated id list to decide whether a paid song needs points.
	 */
	private String id;
	private String name;
	private String icon;
	/** The points the song costs; "0" is free. */
	private String coin;
	private String playNum;
	/** In seconds. */
	private String duration;
	/** The audio file's path on the content server, against the list's base URL. */
	private String fileName;
	private boolean downed;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getCoin() {
		return coin;
	}

	public String getPlayNum() {
		return playNum;
	}

	public String getDuration() {
		return duration;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isDowned() {
		return downed;
	}

	public void setDowned(boolean downed) {
		this.downed = downed;
	}
}
