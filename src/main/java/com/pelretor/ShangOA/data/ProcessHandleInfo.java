/*
 * Gson model of a server reply that pairs an int error code with a ProcessHandle payload. The
 * payload groups one activity's records: activity rows, document maps, form fields, huiqian
 * entries, attachments, constants and a map of id/name lists. It also holds a subFrame string that
 * its two helpers split at the first ';'. Every nested type is a non-static inner class, so each
 * instance is tied to an enclosing ProcessHandleInfo.
 */
package com.pelretor.ShangOA.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ProcessHandleInfo implements Serializable{
	private static final long serialVersionUID = -1147126876784317459L;
	/**
	 * Filled from the JSON key "data" and left null when that key is absent, so callers must check
	 * it before reading any list inside.
	 */
	private ProcessHandle data;
	/**
	 * Gson leaves this at 0 when the "error" key is missing, so 0 cannot tell an absent code from
	 * an explicit 0.
	 */
	private int error;

	public ProcessHandle getData() {
		return data;
	}

	public void setData(ProcessHandle data) {
		this.data = data;
	}


	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	/**
	 * Non-static inner class: each instance holds a hidden reference to its enclosing
	 * ProcessHandleInfo, and Java serialization of a ProcessHandle writes that enclosing object
	 * too.
	 */
	public class ProcessHandle implements Serializable{

		private static final long serialVersionUID = -8647241100384191613L;
		/**
		 * SerializedName fixes the wire key as "Act_id", so renaming the Java field does not
		 * change parsing, while changing the annotation does.
		 */
		@SerializedName("Act_id")
		private int actId;
		/**
		 *  docName;docUrl
		 */
		private String subFrame;
		
		@SerializedName("Act_info")
		private List<ActInfo> actInfo;

		/**
		 * wfback_flag and docuser_info have no SerializedName, so Gson reads them from keys
		 * spelled exactly like the fields; renaming either field breaks parsing.
		 */
		private String wfback_flag;
		/**
		 * Each document entry stays an untyped map of the JSON object's keys to string values; no
		 * typed class is applied to it.
		 */
		@SerializedName("Doc_info")
		private List<HashMap<String,String>> docInfo;
		@SerializedName("Field_info")
		private List<FieldInfo> fieldInfo;
		@SerializedName("Huiqian_info")
		private List<HuiqianInfo> huiqianInfo;
		private String docuser_info;
		/**
		 * Gson binds through fields, not accessors, so the key "Attach_info" fills this field even
		 * though its accessors are named getAttachInfos and setAttachInfos.
		 */
		@SerializedName("Attach_info")
		private List<AttachInfo> attachInfo;
		
		/**
		 * Keys are the member names of the "Dynamic_info" JSON object, each mapped to a list of
		 * id/name pairs; a HashMap keeps no key order.
		 */
		@SerializedName("Dynamic_info")
		private HashMap<String,List<DynamicInfo>> dynamicInfo;
		@SerializedName("Const_info")
		private List<ConstInfo> constInfo;

		public String getSubFrame() {
			return subFrame;
		}

		public void setSubFrame(String subFrame) {
			this.subFrame = subFrame;
		}
		
		/**
		 * Returns the text before the first ';'. For example, "Report;/doc/view" gives "Report".
		 * Null or empty gives null. A non-empty value with no ';' is returned whole.
		 */
		public String getSubFrameName(){
			if(TextUtils.isEmpty(subFrame)) return null;
			int end = subFrame.indexOf(";");
			return end >= 0 ? subFrame.substring(0, end) : subFrame;
		}
		
		/**
		 * Returns the text after the first ';', so "Report;/doc/view" gives "/doc/view" and
		 * "a;b;c" gives "b;c". With no ';', indexOf gives -1 and the start becomes 0, so the whole
		 * string comes back, the same value getSubFrameName returns. Null or empty gives null.
		 */
		public String getSubFrameUrl(){
			return !TextUtils.isEmpty(subFrame)?subFrame.substring(subFrame.indexOf(";")+1, subFrame.length()):null;
		}

		public List<HashMap<String, String>> getDocInfo() {
			return docInfo;
		}

		public void setDocInfo(List<HashMap<String, String>> docInfo) {
			this.docInfo = docInfo;
		}

		public List<AttachInfo> getAttachInfos() {
			return attachInfo;
		}

		public void setAttachInfos(List<AttachInfo> attachInfos) {
			this.attachInfo = attachInfos;
		}

		public List<FieldInfo> getFieldInfo() {
			return fieldInfo;
		}

		public void setFieldInfo(List<FieldInfo> fieldInfo) {
			this.fieldInfo = fieldInfo;
		}

		public List<HuiqianInfo> getHuiqianInfo() {
			return huiqianInfo;
		}

		public void setHuiqianInfo(List<HuiqianInfo> huiqianInfo) {
			this.huiqianInfo = huiqianInfo;
		}

		public List<ConstInfo> getConstInfo() {
			return constInfo;
		}

		public HashMap<String, List<DynamicInfo>> getDynamicInfo() {
			return dynamicInfo;
		}

		public void setDynamicInfo(HashMap<String, List<DynamicInfo>> dynamicInfo) {
			this.dynamicInfo = dynamicInfo;
		}

		public void setConstInfo(List<ConstInfo> constInfo) {
			this.constInfo = constInfo;
		}

		public int getActId() {
			return actId;
		}

		public void setActId(int actId) {
			this.actId = actId;
		}

		public List<ActInfo> getActInfo() {
			return actInfo;
		}

		public void setActInfo(List<ActInfo> actInfo) {
			this.actInfo = actInfo;
		}

		public String getWfback_flag() {
			return wfback_flag;
		}

		public void setWfback_flag(String wfback_flag) {
			this.wfback_flag = wfback_flag;
		}

		public String getDocuser_info() {
			return docuser_info;
		}

		public void setDocuser_info(String docuser_info) {
			this.docuser_info = docuser_info;
		}
	}
	
	/**
	 * Maps the lower-case keys doc_name, doc_title and attach_ids alongside the mixed-case
	 * Organ_id and Organ_Name. id has no annotation, so its key is "id". Unlike the other nested
	 * types, this class does not implement Serializable.
	 */
	public class DocInfo {

		private int id;
		@SerializedName("doc_name")
		private String docName;
		
		@SerializedName("doc_title")
		private String docTitle;
		
		@SerializedName("Organ_id")
		private int organId;
		
		@SerializedName("Organ_Name")
		private String organName;
		
		/**
		 * attach_ids is kept as one String; it is not split into separate ids here.
		 */
		@SerializedName("attach_ids")
		private String attachIds;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getDocName() {
			return docName;
		}

		public void setDocName(String docName) {
			this.docName = docName;
		}

		public String getDocTitle() {
			return docTitle;
		}

		public void setDocTitle(String docTitle) {
			this.docTitle = docTitle;
		}

		public int getOrganId() {
			return organId;
		}

		public void setOrganId(int organId) {
			this.organId = organId;
		}

		public String getOrganName() {
			return organName;
		}

		public void setOrganName(String organName) {
			this.organName = organName;
		}

		public String getAttachIds() {
			return attachIds;
		}

		public void setAttachIds(String attachIds) {
			this.attachIds = attachIds;
		}
	}

	/**
	 * One activity record. Most keys are upper-case, such as ACT_ID and WF_ID, while Organ_id,
	 * FlowNO, Remark, Range and WF_level use mixed case, so each SerializedName must match the
	 * server's spelling exactly.
	 */
	public class ActInfo implements Serializable {
		@SerializedName("ACT_ID")
		private int actId;
		@SerializedName("WF_ID")
		private int wfId;
		@SerializedName("DOC_ID")
		private int docId;
		@SerializedName("ACT_JJ")
		private String actJj;
		/**
		 * Dates stay raw strings; no date parsing or format check happens in this class.
		 */
		@SerializedName("ACT_CREATEDATE")
		private String actCreateDate;
		@SerializedName("ACT_FIRSTUSER")
		private int actFirstUser;
		@SerializedName("ACT_TASK")
		private int actTask;
		@SerializedName("ACT_SENDDATE")
		private String actSendDate;
		/**
		 * ACT_USER is held as a String, unlike ACT_FIRSTUSER and ACT_SENDUSER, which are ints.
		 */
		@SerializedName("ACT_USER")
		private String actUser;
		@SerializedName("ACT_SENDUSER")
		private int actSendUser;
		@SerializedName("ACT_SYSTEMMESSAGE")
		private String actSystemMessage;
		@SerializedName("ACT_TITLE")
		private String actTitle;
		@SerializedName("Organ_id")
		private int organId;
		@SerializedName("FlowNO")
		private String flowNo;
		@SerializedName("Remark")
		private String remark;
		@SerializedName("Range")
		private String range;
		@SerializedName("WF_level")
		private String wfLevel;
		@SerializedName("ACT_JOINSIGN")
		private String actJoinSign;
		
		
		public String getActJoinSign() {
			return actJoinSign;
		}

		public void setActJoinSign(String actJoinSign) {
			this.actJoinSign = actJoinSign;
		}

		public int getActId() {
			return actId;
		}

		public void setActId(int actId) {
			this.actId = actId;
		}

		public int getWfId() {
			return wfId;
		}

		public void setWfId(int wfId) {
			this.wfId = wfId;
		}

		public int getDocId() {
			return docId;
		}

		public void setDocId(int docId) {
			this.docId = docId;
		}

		public int getActFirstUser() {
			return actFirstUser;
		}

		public void setActFirstUser(int actFirstUser) {
			this.actFirstUser = actFirstUser;
		}

		public String getActCreateDate() {
			return actCreateDate;
		}

		public void setActCreateDate(String actCreateDate) {
			this.actCreateDate = actCreateDate;
		}

		public int getActTask() {
			return actTask;
		}

		public void setActTask(int actTask) {
			this.actTask = actTask;
		}

		public String getActSendDate() {
			return actSendDate;
		}

		public void setActSendDate(String actSendDate) {
			this.actSendDate = actSendDate;
		}

		public String getActUser() {
			return actUser;
		}

		public void setActUser(String actUser) {
			this.actUser = actUser;
		}

		public int getActSendUser() {
			return actSendUser;
		}

		public void setActSendUser(int actSendUser) {
			this.actSendUser = actSendUser;
		}

		public String getActSystemMessage() {
			return actSystemMessage;
		}

		public void setActSystemMessage(String actSystemMessage) {
			this.actSystemMessage = actSystemMessage;
		}

		public String getActJj() {
			return actJj;
		}

		public void setActJj(String actJj) {
			this.actJj = actJj;
		}

		public String getActTitle() {
			return actTitle;
		}

		public void setActTitle(String actTitle) {
			this.actTitle = actTitle;
		}

		public int getOrganId() {
			return organId;
		}

		public void setOrganId(int organId) {
			this.organId = organId;
		}

		public String getFlowNo() {
			return flowNo;
		}

		public void setFlowNo(String flowNo) {
			this.flowNo = flowNo;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getRange() {
			return range;
		}

		public void setRange(String range) {
			this.range = range;
		}

		public String getWfLevel() {
			return wfLevel;
		}

		public void setWfLevel(String wfLevel) {
			this.wfLevel = wfLevel;
		}
		
	}

	/**
	 * Describes one form field. name, type, popWin, editFlag, hideFlag, fieldOrder and linkfield
	 * have no SerializedName and are read from keys spelled like the fields.
	 */
	public class FieldInfo implements Serializable {
		@SerializedName("ID")
		private int id;
		@SerializedName("ctrl_name")
		private String ctrlName;
		@SerializedName("ctrl_type")
		private String ctrlType;
		private String name;
		@SerializedName("EXPLAIN")
		private String explain;
		/**
		 * allow_null is held as a String rather than a boolean, and this class does not interpret
		 * it.
		 */
		@SerializedName("allow_null")
		private String allowNull;
		private String type;
		@SerializedName("VALUE_TYPE")
		private String valueType;
		@SerializedName("VALUE_SCOPE")
		private String valueScope;
		/**
		 * The key "DECIMALLEN" maps to deciMallen, and the accessors keep that spelling
		 * (getDeciMallen).
		 */
		@SerializedName("DECIMALLEN")
		private int deciMallen;
		@SerializedName("CanQuery")
		private int canQuery;
		private String popWin;
		private String editFlag;
		private String hideFlag;
		/**
		 * Stays 0 when the key is absent; nothing in this class sorts by it.
		 */
		private int fieldOrder;
		
		private String linkfield;
		
		public String getEditFlag() {
			return editFlag;
		}

		public void setEditFlag(String editFlag) {
			this.editFlag = editFlag;
		}

		public int getFieldOrder() {
			return fieldOrder;
		}

		public void setFieldOrder(int fieldOrder) {
			this.fieldOrder = fieldOrder;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getCtrlName() {
			return ctrlName;
		}

		public void setCtrlName(String ctrlName) {
			this.ctrlName = ctrlName;
		}

		public String getCtrlType() {
			return ctrlType;
		}

		public void setCtrlType(String ctrlType) {
			this.ctrlType = ctrlType;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public String getAllowNull() {
			return allowNull;
		}

		public void setAllowNull(String allowNull) {
			this.allowNull = allowNull;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getValueType() {
			return valueType;
		}

		public void setValueType(String valueType) {
			this.valueType = valueType;
		}

		public String getValueScope() {
			return valueScope;
		}

		public void setValueScope(String valueScope) {
			this.valueScope = valueScope;
		}

		public int getDeciMallen() {
			return deciMallen;
		}

		public void setDeciMallen(int deciMallen) {
			this.deciMallen = deciMallen;
		}

		public int getCanQuery() {
			return canQuery;
		}

		public void setCanQuery(int canQuery) {
			this.canQuery = canQuery;
		}

		public String getPopWin() {
			return popWin;
		}

		public void setPopWin(String popWin) {
			this.popWin = popWin;
		}

		public String getHideFlag() {
			return hideFlag;
		}

		public void setHideFlag(String hideFlag) {
			this.hideFlag = hideFlag;
		}

		public String getLinkfield() {
			return linkfield;
		}

		public void setLinkfield(String linkfield) {
			this.linkfield = linkfield;
		}

	}

	/**
	 * ACT_ID is held as a String here, while ActInfo and ProcessHandle hold their act ids as int.
	 * bEdit has no SerializedName, so its key is "bEdit", and its accessors are getbEdit and
	 * setbEdit.
	 */
	public class HuiqianInfo implements Serializable {
		@SerializedName("ID")
		private int id;
		@SerializedName("User_id")
		private int userId;
		@SerializedName("task_name")
		private String taskName;
		@SerializedName("ACT_ID")
		private String actId;
		@SerializedName("Content")
		private String content;
		@SerializedName("AttachIDS")
		private String attachIds;
		/**
		 * attdate is kept as a raw String.
		 */
		@SerializedName("attdate")
		private String attDate;
		private int bEdit;
		@SerializedName("task_id")
		private int taskId;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public String getActId() {
			return actId;
		}

		public void setActId(String actId) {
			this.actId = actId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAttachIds() {
			return attachIds;
		}

		public void setAttachIds(String attachIds) {
			this.attachIds = attachIds;
		}

		public String getAttDate() {
			return attDate;
		}

		public void setAttDate(String attDate) {
			this.attDate = attDate;
		}

		public int getbEdit() {
			return bEdit;
		}

		public void setbEdit(int bEdit) {
			this.bEdit = bEdit;
		}

		public int getTaskId() {
			return taskId;
		}

		public void setTaskId(int taskId) {
			this.taskId = taskId;
		}
	}
	
	/**
	 * Both id and name are Strings read from the keys "id" and "name"; instances fill the lists
	 * held in ProcessHandle's dynamicInfo map.
	 */
	public class DynamicInfo implements Serializable{
		private String id;
		
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * Uses the same "ctrl_name" key as FieldInfo, while value and explain are read from keys
	 * spelled like the fields.
	 */
	public class ConstInfo implements Serializable {
		@SerializedName("ctrl_name")
		private String ctrlName;

		private String value;

		private String explain;

		public String getCtrlName() {
			return ctrlName;
		}

		public void setCtrlName(String ctrlName) {
			this.ctrlName = ctrlName;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}
	}
}
