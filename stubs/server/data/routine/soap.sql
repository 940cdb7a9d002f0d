-- Part routine: SOAP methods of the inspection sheet (RoutineCheckList), its scanner and the
-- record screens. A record is checked once; a code or tag not on the sheet is refused.

-- name: RoutineSheetListNew
-- cando = '1' while the sheet's inspection window is open.
SELECT t.routineTaskId, t.routineName, t.describe,
  FORMATDATETIME(t.tasktime, 'yyyy-MM-dd HH:mm') AS tasktime,
  FORMATDATETIME(t.tasktimeend, 'yyyy-MM-dd HH:mm') AS tasktimeend,
  CASE WHEN LOCALTIMESTAMP BETWEEN t.tasktime AND t.tasktimeend THEN '1' ELSE '0' END AS cando,
  t.useQr, r.recorderOnlyid, r.sort, p.roomName,
  CASE WHEN r.checkTime IS NULL THEN '未检查' ELSE '已检查' END AS statue,
  CASE WHEN r.abnormal = '1' THEN '异常' ELSE '' END AS abnormal, p.offline AS isOffline
FROM rt_tasks t JOIN rt_records r ON r.taskOnlyid = t.Onlyid JOIN rt_points p ON p.Onlyid = r.pointOnlyid
WHERE t.Onlyid = :routineTaskOnlyid ORDER BY r.sort;

-- name: RoutinePointOfflineListNew1230
-- The sheet's points that are checked offline, kept on the device.
SELECT r.recorderOnlyid, p.mac, p.Onlyid AS roomOnlyid, p.roomName, r.sort
FROM rt_records r JOIN rt_points p ON p.Onlyid = r.pointOnlyid
WHERE r.taskOnlyid = :routineTaskOnlyid AND p.offline = '1' ORDER BY r.sort;

-- name: getOfflineRoutineTaskSubjectItems
SELECT r.recorderOnlyid, s.subjectOnlyid, s.subjectName, s.subjectType
FROM rt_records r JOIN rt_subjects s ON s.pointOnlyid = r.pointOnlyid
WHERE r.taskOnlyid = :routineTaskOnlyid ORDER BY r.sort, s.sort;

-- name: getOfflineRoutineTaskSubjectItemDropDown
SELECT o.subjectOnlyid, o.itemName
FROM rt_records r JOIN rt_subjects s ON s.pointOnlyid = r.pointOnlyid
JOIN rt_subject_options o ON o.subjectOnlyid = s.subjectOnlyid
WHERE r.taskOnlyid = :routineTaskOnlyid ORDER BY s.subjectOnlyid, o.sort;

-- name: RoutineProjectUserOfflineList
SELECT UserOnlyid AS workeronlyid, UserName AS workername FROM users ORDER BY LinkID;

-- name: RoutineServiceTypeOffLineList
SELECT servicetypeonlyid, servicetypename FROM rt_service_types ORDER BY servicetypeonlyid;

-- name: QRScanRoutineRecord
-- scanOnlyid: the point's Onlyid (QR label) or its mac.
SELECT 1 AS status, '该巡检点不在本巡检单中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM rt_records r JOIN rt_points p ON p.Onlyid = r.pointOnlyid
  WHERE r.taskOnlyid = :routineTaskOnlyid AND (p.Onlyid = :scanOnlyid OR p.mac = :scanOnlyid));
SELECT 1 AS status, '该巡检点已检查' AS describing
WHERE EXISTS (SELECT 1 FROM rt_records r JOIN rt_points p ON p.Onlyid = r.pointOnlyid
  WHERE r.taskOnlyid = :routineTaskOnlyid AND (p.Onlyid = :scanOnlyid OR p.mac = :scanOnlyid)
  AND r.checkTime IS NOT NULL);
SELECT r.recorderOnlyid FROM rt_records r JOIN rt_points p ON p.Onlyid = r.pointOnlyid
WHERE r.taskOnlyid = :routineTaskOnlyid AND (p.Onlyid = :scanOnlyid OR p.mac = :scanOnlyid);

-- NFCScanRoutineRecord (sheet form, key routineTaskOnlyid): in transport/soap.sql, beside the
-- loop order form of the same name.

-- name: RoutineRecordInfo
-- The online record screen's point.
SELECT r.recorderOnlyid, r.taskOnlyid AS routineTaskOnlyid, p.roomName, r.sort
FROM rt_records r JOIN rt_points p ON p.Onlyid = r.pointOnlyid WHERE r.recorderOnlyid = :recorderOnlyid;

-- name: RoutineRecordSave
-- The online record (RoutineInfoNew).
SELECT 1 AS status, '该巡检点已检查' AS describing
WHERE EXISTS (SELECT 1 FROM rt_records WHERE recorderOnlyid = :recorderOnlyid AND checkTime IS NOT NULL);
UPDATE rt_records SET checker = :userOnlyid, checkTime = PARSEDATETIME(:checkTime, 'yyyy-MM-dd HH:mm:ss'),
  abnormal = :abnormal, checkPic = :checkPic, servicetypeonlyid = NULLIF(:servicetypeonlyid, ''),
  workeronlyid = NULLIF(:workeronlyid, '')
WHERE recorderOnlyid = :recorderOnlyid;

-- name: RoutineCheckOfflineUpload
-- A record kept on the device (RoutineInfoOffline), sent later from the sheet.
SELECT 1 AS status, '该巡检点已检查' AS describing
WHERE EXISTS (SELECT 1 FROM rt_records WHERE recorderOnlyid = :recorderOnlyid AND checkTime IS NOT NULL);
UPDATE rt_records SET checker = :userOnlyid, checkTime = PARSEDATETIME(:checkTime, 'yyyy-MM-dd HH:mm:ss'),
  abnormal = :abnormal, checkPic = :checkPic, servicetypeonlyid = NULLIF(:servicetypeonlyid, ''),
  workeronlyid = NULLIF(:workeronlyid, '')
WHERE recorderOnlyid = :recorderOnlyid;

-- name: saveRoutineRecordSubjectItem
-- subjectOnlyid and subjectValue: the record's items and their values, each joined by ";".
MERGE INTO rt_subject_results KEY (recorderOnlyid, subjectOnlyid)
SELECT :recorderOnlyid, REPLACE(REGEXP_SUBSTR(:subjectOnlyid || ';', '[^;]*;', 1, x), ';', ''),
  REPLACE(REGEXP_SUBSTR(:subjectValue || ';', '[^;]*;', 1, x), ';', '')
FROM SYSTEM_RANGE(1, LENGTH(:subjectOnlyid) - LENGTH(REPLACE(:subjectOnlyid, ';', '')) + 1);
