package com.employee.sfpm.routine;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.employee.sfpm.common.DataStorage;
import com.employee.sfpm.common.RoutineDataOffline;

import java.util.Hashtable;
import java.util.List;

/**
 * The record of a point kept on the device (an offline point of the sheet): the same screen as
 * RoutineInfoNew, read from what the sheet stored (point, subject items and their values, service
 * types, workers), saved through RoutineDataOffline (photos as stored images); the sheet uploads
 * it later.
 */
public class RoutineInfoOffline extends RoutineInfoNew {

	@Override
	protected void loaddata() {
		point = RoutineDataOffline.getRoutinePoint(this, "recorderOnlyid", RecorderOnlyid);
		subjects = RoutineDataOffline.getRoutineRecorder(this, "recorderOnlyid", RecorderOnlyid);
		serviceTypes = RoutineDataOffline.getServiceTypeList(this);
		workers = RoutineDataOffline.getWorkerList(this);
	}

	@Override
	protected List<Hashtable<String, String>> options(String subjectOnlyid) {
		return RoutineDataOffline.getRoutineRecorderDropdown(this, "subjectOnlyid", subjectOnlyid);
	}

	@Override
	protected boolean save(Hashtable<String, String> record, Hashtable<String, String> subject) {
		String checkPic = "";
		for (Bitmap photo : photos) {
			checkPic += (checkPic.length() > 0 ? ";" : "") + DataStorage.saveOfflineImage(this, photo);
		}
		record.put("checkPic", checkPic);
		RoutineDataOffline.saveRoutineResult(this, RecorderOnlyid, record);
		if (subject.size() > 0) {
			RoutineDataOffline.saveRoutineResultSubject(this, RecorderOnlyid, subject);
		}
		Toast.makeText(getApplicationContext(), "已保存到本机，请在有网络时上传", Toast.LENGTH_SHORT).show();
		return true;
	}
}
