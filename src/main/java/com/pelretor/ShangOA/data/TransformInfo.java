/*
 * Gson model of a send reply: an error code plus a Transform payload. The payload holds the act
 * id, a list of SendInfo route entries, a message and a numeric flag. Transform and SendInfo are
 * non-static inner classes, so each SendInfo refers to its Transform, and each Transform refers to
 * its TransformInfo.
 */
package com.pelretor.ShangOA.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TransformInfo implements Serializable{
	/**
	 * serialVersionUID is 1L in both classes; changing it stops objects serialized under the old
	 * value from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private int error;
	private Transform data;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public Transform getData() {
		return data;
	}

	public void setData(Transform data) {
		this.data = data;
	}

	public class Transform implements Serializable{
		private static final long serialVersionUID = 1L;
		@SerializedName("Act_id")
		private int actId;
		@SerializedName("send_info")
		private List<SendInfo> sendInfo;
		/**
		 * The field keeps the JSON spelling send_msg, and its accessors follow it (getSend_msg).
		 */
		@SerializedName("send_msg")
		private String send_msg;
		
		/**
		 * Stays 0 when the "send_flag" key is absent.
		 */
		@SerializedName("send_flag")
		private int sendFlag;

		public int getActId() {
			return actId;
		}

		public void setActId(int actId) {
			this.actId = actId;
		}

		public String getSend_msg() {
			return send_msg;
		}

		public void setSend_msg(String send_msg) {
			this.send_msg = send_msg;
		}

		public int getSendFlag() {
			return sendFlag;
		}

		public void setSendFlag(int sendFlag) {
			this.sendFlag = sendFlag;
		}

		public List<SendInfo> getSendInfo() {
			return sendInfo;
		}

		public void setSendInfo(List<SendInfo> sendInfo) {
			this.sendInfo = sendInfo;
		}

		/**
		 * One route entry. RT_CURR and RT_PREV are ints, while User_IDS, CONTROLCODE, Selected and
		 * routeFlag are kept as Strings and are not parsed.
		 */
		public class SendInfo implements Serializable{
			@SerializedName("RT_ID")
			private int rtId;
			@SerializedName("WF_ID")
			private int wfId;
			@SerializedName("RT_NAME")
			private String rtName;
			@SerializedName("RT_CURR")
			private int rtCurr;
			@SerializedName("RT_PREV")
			private int rtPrev;
			/**
			 * User_IDS arrives as a single String; any list it contains is not split here.
			 */
			@SerializedName("User_IDS")
			private String userIds;
			@SerializedName("CONTROLCODE")
			private String controlCode;
			@SerializedName("Selected")
			private String selected;
			@SerializedName("routeFlag")
			private String routeFlag;

			public int getRtId() {
				return rtId;
			}

			public void setRtId(int rtId) {
				this.rtId = rtId;
			}

			public int getWfId() {
				return wfId;
			}

			public void setWfId(int wfId) {
				this.wfId = wfId;
			}

			public String getRtName() {
				return rtName;
			}

			public void setRtName(String rtName) {
				this.rtName = rtName;
			}

			public int getRtCurr() {
				return rtCurr;
			}

			public void setRtCurr(int rtCurr) {
				this.rtCurr = rtCurr;
			}

			public int getRtPrev() {
				return rtPrev;
			}

			public void setRtPrev(int rtPrev) {
				this.rtPrev = rtPrev;
			}

			public String getControlCode() {
				return controlCode;
			}

			public void setControlCode(String controlCode) {
				this.controlCode = controlCode;
			}

			public String getRouteFlag() {
				return routeFlag;
			}

			public void setRouteFlag(String routeFlag) {
				this.routeFlag = routeFlag;
			}

			public String getUserIds() {
				return userIds;
			}

			public void setUserIds(String userIds) {
				this.userIds = userIds;
			}

			public String getSelected() {
				return selected;
			}

			public void setSelected(String selected) {
				this.selected = selected;
			}

		}
	}

}
