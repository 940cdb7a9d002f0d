-- Part scan: SOAP CommonInterFace methods (see StubServer's javadoc).

-- Medical waste ------------------------------------------------------------------------------

-- The bags this person received, newest first.
-- name: GetMyBarCodeList
SELECT BarCode, Department, FORMATDATETIME(ReceiveTime, 'yyyy-MM-dd HH:mm') AS ReceiveTime,
  MedicalTypeName, Weight, '已收取' AS State
FROM mw_barcodes WHERE ReceiverOnlyid = :UserOnlyid ORDER BY ReceiveTime DESC, BarCode;

-- How many bags this person received today, this week, this month, this year.
-- name: GetMedicalWasteStatistics
SELECT -1 AS status, '无此用户' AS describing
WHERE NOT EXISTS (SELECT 1 FROM users WHERE UserOnlyid = :UserOnlyid);
SELECT COUNT(CASE WHEN ReceiveTime >= CURRENT_DATE THEN 1 END) AS "day",
  COUNT(CASE WHEN ReceiveTime >= DATE_TRUNC('WEEK', CURRENT_DATE) THEN 1 END) AS "week",
  COUNT(CASE WHEN ReceiveTime >= DATE_TRUNC('MONTH', CURRENT_DATE) THEN 1 END) AS "month",
  COUNT(CASE WHEN ReceiveTime >= DATE_TRUNC('YEAR', CURRENT_DATE) THEN 1 END) AS "year"
FROM mw_barcodes WHERE ReceiverOnlyid = :UserOnlyid;

-- A bag by its bar code (no row: unknown code).
-- name: GetBarCodeInfo
SELECT Department, MedicalTypeName, BarCode, Onlyid, Weight FROM mw_barcodes WHERE BarCode = :BarCode;

-- name: MedicalReceive
SELECT -1 AS status, '条码有误' AS describing
WHERE NOT EXISTS (SELECT 1 FROM mw_barcodes WHERE Onlyid = :BarCodeOnlyid);
SELECT -2 AS status, '该条码已收取' AS describing
FROM mw_barcodes WHERE Onlyid = :BarCodeOnlyid AND ReceiverOnlyid IS NOT NULL;
SELECT -3 AS status, '重量有误' AS describing
WHERE NOT REGEXP_LIKE(COALESCE(:Weight, ''), '^[0-9]+(\.[0-9]+)?$');
UPDATE mw_barcodes SET Weight = CAST(:Weight AS DECIMAL(10, 2)), ReceiverOnlyid = :UserOnlyid,
  ReceiveTime = LOCALTIMESTAMP(0)
WHERE Onlyid = :BarCodeOnlyid;

-- Meters -------------------------------------------------------------------------------------

-- name: MeterSheetList
SELECT s.sheetId, r.Onlyid AS recorderOnlyid, m.Bh AS meterId, m.Mc AS meterName, m.Sbcs AS meterArea,
  m.Lx AS meterType
FROM mt_sheets s JOIN mt_records r ON r.sheetOnlyid = s.Onlyid JOIN mt_meters m ON m.Onlyid = r.meterOnlyid
WHERE s.Onlyid = :meterSheetOnlyid ORDER BY m.Bh;

-- A scanned meter code: its record on the sheet; a meter not on the sheet is refused.
-- name: QRScanMeterRecord
SELECT -1 AS status, '该表具不在本抄表单中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM mt_records WHERE sheetOnlyid = :meterSheetOnlyid AND meterOnlyid = :scanOnlyid);
SELECT Onlyid AS recorderOnlyid FROM mt_records
WHERE sheetOnlyid = :meterSheetOnlyid AND meterOnlyid = :scanOnlyid;

-- A sheet's record: its meter with the last readings; it can be read while it has not been.
-- name: MeterRecorderInfo
SELECT m.Bh, m.Mc, m.Lx, m.Sbcs, FORMATDATETIME(m.Cbrq, 'yyyy-MM-dd') AS Cbrq,
  CASE WHEN r.ReadTime IS NULL THEN '1' ELSE '0' END AS canRead, m.Ds_sl, m.ds1, m.ds2, m.ds3
FROM mt_records r JOIN mt_meters m ON m.Onlyid = r.meterOnlyid WHERE r.Onlyid = :recorderOnlyid;

-- A meter found by search can always be read.
-- name: MeterInfo
SELECT Bh, Mc, Lx, Sbcs, FORMATDATETIME(Cbrq, 'yyyy-MM-dd') AS Cbrq, '1' AS canRead, Ds_sl, ds1, ds2, ds3
FROM mt_meters WHERE Onlyid = :meterOnlyid;

-- Readings: each of the meter's Ds_sl readings must be a number; they become its last readings.
-- name: MeterRecorderUpdate
SELECT -1 AS status, '该表具已抄' AS describing
FROM mt_records WHERE Onlyid = :recorderOnlyid AND ReadTime IS NOT NULL;
SELECT -2 AS status, '请填写读数' AS describing
FROM mt_records r JOIN mt_meters m ON m.Onlyid = r.meterOnlyid
WHERE r.Onlyid = :recorderOnlyid AND NOT (REGEXP_LIKE(COALESCE(:reading1, ''), '^[0-9]+(\.[0-9]+)?$')
  AND (m.Ds_sl < 2 OR REGEXP_LIKE(COALESCE(:reading2, ''), '^[0-9]+(\.[0-9]+)?$'))
  AND (m.Ds_sl < 3 OR REGEXP_LIKE(COALESCE(:reading3, ''), '^[0-9]+(\.[0-9]+)?$')));
UPDATE mt_records SET reading1 = :reading1, reading2 = :reading2, reading3 = :reading3,
  reader = :userOnlyid, ReadTime = LOCALTIMESTAMP(0)
WHERE Onlyid = :recorderOnlyid;
UPDATE mt_meters SET ds1 = :reading1, ds2 = :reading2, ds3 = :reading3, Cbrq = CURRENT_DATE
WHERE Onlyid = (SELECT meterOnlyid FROM mt_records WHERE Onlyid = :recorderOnlyid);

-- name: MeterReadingUpdate
SELECT -1 AS status, '无此表具' AS describing
WHERE NOT EXISTS (SELECT 1 FROM mt_meters WHERE Onlyid = :meterOnlyid);
SELECT -2 AS status, '请填写读数' AS describing
FROM mt_meters m
WHERE m.Onlyid = :meterOnlyid AND NOT (REGEXP_LIKE(COALESCE(:reading1, ''), '^[0-9]+(\.[0-9]+)?$')
  AND (m.Ds_sl < 2 OR REGEXP_LIKE(COALESCE(:reading2, ''), '^[0-9]+(\.[0-9]+)?$'))
  AND (m.Ds_sl < 3 OR REGEXP_LIKE(COALESCE(:reading3, ''), '^[0-9]+(\.[0-9]+)?$')));
UPDATE mt_meters SET ds1 = :reading1, ds2 = :reading2, ds3 = :reading3, Cbrq = CURRENT_DATE
WHERE Onlyid = :meterOnlyid;

-- Meters whose number or name holds the text.
-- name: MeterSearchList
SELECT Onlyid, Bh, Mc, Sbcs, Lx FROM mt_meters
WHERE Bh LIKE '%' || :searchCond || '%' OR Mc LIKE '%' || :searchCond || '%' ORDER BY Bh;

-- Devices ----------------------------------------------------------------------------------

-- Devices whose number or name holds the text.
-- name: DeviceSearchList
SELECT Onlyid, Bh, Mc, Sbcs, Yxzt FROM dv_devices
WHERE Bh LIKE '%' || :searchCond || '%' OR Mc LIKE '%' || :searchCond || '%' ORDER BY Bh;

-- name: DeviceInfo
SELECT Bh, Mc, Lb, Sbcs, Yxzt FROM dv_devices WHERE Onlyid = :deviceOnlyid;

-- The device's work orders, newest first.
-- name: DeviceTaskList
SELECT o.onlyid, o.tasktype, o.taskid, s.statue, FORMATDATETIME(o.postTime, 'yyyy-MM-dd HH:mm') AS taskTime,
  o.taskDesc, COALESCE(t.Name, '') AS serviceType
FROM dv_orders d JOIN jt_orders o ON o.onlyid = d.taskOnlyid JOIN jt_states s ON s.state = o.state
LEFT JOIN jt_service_types t ON t.Onlyid = o.serviceTypeOnlyid
WHERE d.deviceOnlyid = :deviceOnlyid ORDER BY o.postTime DESC, o.onlyid DESC;

-- Desk points -------------------------------------------------------------------------------

-- A scanned point (its Onlyid or mac): its inspection records, newest first.
-- name: RoutinePointRecordListNew
SELECT -1 AS status, '无此巡检点' AS describing
WHERE NOT EXISTS (SELECT 1 FROM dk_points WHERE Onlyid = :scanOnlyid OR mac = :scanOnlyid);
SELECT p.roomName, FORMATDATETIME(r.taskTime, 'yyyy-MM-dd HH:mm') AS taskTime,
  FORMATDATETIME(r.checkTime, 'yyyy-MM-dd HH:mm') AS checkTime,
  FORMATDATETIME(r.checkTimeEnd, 'yyyy-MM-dd HH:mm') AS checkTimeEnd, u.UserName AS operator,
  CASE r.abnormal WHEN '1' THEN '异常' ELSE '正常' END AS abnormal
FROM dk_points p JOIN dk_records r ON r.pointOnlyid = p.Onlyid JOIN users u ON u.UserOnlyid = r.operator
WHERE p.Onlyid = :scanOnlyid OR p.mac = :scanOnlyid ORDER BY r.taskTime DESC;
