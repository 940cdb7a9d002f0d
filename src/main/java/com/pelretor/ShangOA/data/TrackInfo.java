/*
 * Wraps the cmd 005 reply in two levels: the top object carries the error code and a Track, and
 * the Track's track_info array becomes a list of TrackInfos steps. The @SerializedName annotations
 * map the server's JSON keys onto the Java fields, including the capitalised Content.
 */
package com.pelretor.ShangOA.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** Reply of cmd 005: the steps a process went through, newest first. */
public class TrackInfo {
	private int error;
	private Track data;

	public int getError() {
		return error;
	}

	public Track getData() {
		return data;
	}

	/**
	 * Track and its steps implement Serializable, unlike the outer reply, so they can be put into
	 * an Intent or a Bundle.
	 */
	public static class Track implements Serializable {
		private static final long serialVersionUID = 1L;

		@SerializedName("track_info")
		private List<TrackInfos> trackInfos;

		public List<TrackInfos> getTrackInfos() {
			return trackInfos;
		}

		/** One step: who handled it, in which task, with what advice, when. */
		public static class TrackInfos implements Serializable {
			private static final long serialVersionUID = 1L;

			@SerializedName("user_name")
			private String userName;
			@SerializedName("task_name")
			private String taskName;
			@SerializedName("Content")
			private String content;
			@SerializedName("attdate")
			private String attdate;

			public String getUserName() {
				return userName;
			}

			public String getTaskName() {
				return taskName;
			}

			public String getContent() {
				return content;
			}

			public String getAttdate() {
				return attdate;
			}
		}
	}
}
