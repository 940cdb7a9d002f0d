-- Part transport: SOAP CommonInterFace methods (see StubServer's javadoc). Codes compared with
-- the order: department QR code = DeptOnlyid, NFC tag = NfcMac, wristband = HospitalID.

-- name: GetOrdersList
-- State 0: the open orders; 1 and 2: the person's running or done orders. An empty filter is none.
SELECT o.Onlyid, o.OrderType, o.TransportType, o.TransportTool, o.WorkHour, o.Level,
  s.DeptName AS StartDept, a.DeptName AS ArrivalDpet, o.BedNumber, o.PatientName,
  FORMATDATETIME(o.AppointmentTime, 'yyyy/M/d HH:mm:ss') AS AppointmentTime
FROM transport_orders o
LEFT JOIN transport_depts s ON s.DeptOnlyid = o.StartDept
LEFT JOIN transport_depts a ON a.DeptOnlyid = o.ArrivalDept
WHERE o.State = :State AND (o.State = 0 OR o.Worker = :UserOnlyid)
  AND (COALESCE(:StartDept, '') = '' OR s.DeptName LIKE '%' || :StartDept || '%')
  AND (COALESCE(:ArrivalDpet, '') = '' OR a.DeptName LIKE '%' || :ArrivalDpet || '%')
  AND (COALESCE(:BedNumber, '') = '' OR o.BedNumber LIKE '%' || :BedNumber || '%')
ORDER BY o.AppointmentTime;

-- name: GetOrdersListByHospitalID
-- The open orders of the patient whose wristband was scanned.
SELECT o.Onlyid, o.OrderType, o.TransportType, o.TransportTool, o.WorkHour, o.Level,
  s.DeptName AS StartDept, a.DeptName AS ArrivalDpet, o.BedNumber, o.PatientName,
  FORMATDATETIME(o.AppointmentTime, 'yyyy/M/d HH:mm:ss') AS AppointmentTime
FROM transport_orders o
LEFT JOIN transport_depts s ON s.DeptOnlyid = o.StartDept
LEFT JOIN transport_depts a ON a.DeptOnlyid = o.ArrivalDept
WHERE o.State = 0 AND o.HospitalID = :HospitalID
ORDER BY o.AppointmentTime;

-- name: OrdersReceive
-- OrderOnlyid: the ids joined by full-width commas; all of them must still be open.
SELECT 1 AS status, '所选运送单已被他人接走，请刷新' AS describing
WHERE (SELECT COUNT(*) FROM transport_orders
       WHERE State = 0 AND LOCATE('，' || Onlyid || '，', '，' || :OrderOnlyid || '，') > 0)
  <> LENGTH(:OrderOnlyid) - LENGTH(REPLACE(:OrderOnlyid, '，', '')) + 1;
INSERT INTO transport_process (OrderOnlyid, OperatingDept, OperatingType)
SELECT Onlyid, (SELECT UserName FROM users WHERE UserOnlyid = :UserOnlyid), 1 FROM transport_orders
WHERE State = 0 AND LOCATE('，' || Onlyid || '，', '，' || :OrderOnlyid || '，') > 0;
UPDATE transport_orders SET State = 1, Worker = :UserOnlyid
WHERE State = 0 AND LOCATE('，' || Onlyid || '，', '，' || :OrderOnlyid || '，') > 0;

-- name: GetOrdersStatistics
-- The person's done orders, this day, week (from Monday), month and year.
SELECT COUNT(CASE WHEN CAST(CompleteTime AS DATE) = CURRENT_DATE THEN 1 END) AS "Day",
  COUNT(CASE WHEN CAST(CompleteTime AS DATE) >= DATEADD(DAY, 1 - ISO_DAY_OF_WEEK(CURRENT_DATE), CURRENT_DATE)
    THEN 1 END) AS "Week",
  COUNT(CASE WHEN EXTRACT(YEAR FROM CompleteTime) = EXTRACT(YEAR FROM CURRENT_DATE)
    AND EXTRACT(MONTH FROM CompleteTime) = EXTRACT(MONTH FROM CURRENT_DATE) THEN 1 END) AS "Month",
  COUNT(CASE WHEN EXTRACT(YEAR FROM CompleteTime) = EXTRACT(YEAR FROM CURRENT_DATE) THEN 1 END) AS "Year"
FROM transport_orders WHERE State = 2 AND Worker = :UserOnlyid;

-- name: GetOrdersDetail
-- IsButtonShow "1": the person's running order (scan field and complete button shown).
SELECT 1 AS status, '运送单不存在' AS describing
WHERE NOT EXISTS (SELECT 1 FROM transport_orders WHERE Onlyid = :OrderOnlyid);
SELECT o.Number, FORMATDATETIME(o.AppointmentTime, 'yyyy/M/d HH:mm:ss') AS AppointmentTime,
  s.DeptName AS StartDept, o.TransportType, o.TransportTool, o.BedNumber, o.PatientName,
  a.DeptName AS ArrivalDpet, o.WorkHour, o.Level, u.UserName AS Worker, o.CheckUps, o.Remark,
  CASE WHEN o.State = 1 AND o.Worker = :UserOnlyid THEN '1' ELSE '0' END AS IsButtonShow
FROM transport_orders o
LEFT JOIN transport_depts s ON s.DeptOnlyid = o.StartDept
LEFT JOIN transport_depts a ON a.DeptOnlyid = o.ArrivalDept
LEFT JOIN users u ON u.UserOnlyid = o.Worker
WHERE o.Onlyid = :OrderOnlyid;

-- name: GetOrdersProcess
SELECT FORMATDATETIME(OperatingTime, 'yyyy/M/d HH:mm:ss') AS OperatingTime, OperatingDept, OperatingType
FROM transport_process WHERE OrderOnlyid = :OrderOnlyid ORDER BY id;

-- name: InsertOrdersProcess
-- QRDeptOnlyid: a department's QR code or its NFC tag, or a wristband's code.
-- One scan, one step, in this order: the start department (-1 if the code is another), the
-- patient's wristband when the order has a patient (-2), the arrival department (-3; scanning it
-- again changes nothing).
SELECT 1 AS status, '该运送单不在运送中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM transport_orders WHERE Onlyid = :OrderOnlyid AND State = 1 AND Worker = :UserOnlyid);
SELECT -1 AS status, '起始科室不符，请扫描' || s.DeptName AS describing
FROM transport_orders o JOIN transport_depts s ON s.DeptOnlyid = o.StartDept
WHERE o.Onlyid = :OrderOnlyid AND :QRDeptOnlyid NOT IN (s.DeptOnlyid, COALESCE(s.NfcMac, ''))
  AND NOT EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.StartDept);
SELECT -2 AS status, '病人手环不符，请扫描' || o.PatientName || '的手环' AS describing
FROM transport_orders o
WHERE o.Onlyid = :OrderOnlyid AND COALESCE(o.HospitalID, '') <> '' AND :QRDeptOnlyid <> o.HospitalID
  AND NOT EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 9)
  AND EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.StartDept);
SELECT -3 AS status, '目的科室不符，请扫描' || a.DeptName AS describing
FROM transport_orders o JOIN transport_depts a ON a.DeptOnlyid = o.ArrivalDept
WHERE o.Onlyid = :OrderOnlyid AND :QRDeptOnlyid NOT IN (a.DeptOnlyid, COALESCE(a.NfcMac, ''))
  AND (COALESCE(o.HospitalID, '') = '' OR EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 9))
  AND EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.StartDept);
-- The steps are written last one first, so the step one statement writes is not taken by the next.
INSERT INTO transport_process (OrderOnlyid, OperatingDept, OperatingType, DeptOnlyid)
SELECT o.Onlyid, a.DeptName, 2, a.DeptOnlyid
FROM transport_orders o JOIN transport_depts a ON a.DeptOnlyid = o.ArrivalDept
WHERE o.Onlyid = :OrderOnlyid AND :QRDeptOnlyid IN (a.DeptOnlyid, a.NfcMac)
  AND (COALESCE(o.HospitalID, '') = '' OR EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 9))
  AND EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.StartDept)
  AND NOT EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.ArrivalDept);
INSERT INTO transport_process (OrderOnlyid, OperatingDept, OperatingType)
SELECT o.Onlyid, o.PatientName, 9 FROM transport_orders o
WHERE o.Onlyid = :OrderOnlyid AND :QRDeptOnlyid = o.HospitalID
  AND NOT EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 9)
  AND EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.StartDept);
INSERT INTO transport_process (OrderOnlyid, OperatingDept, OperatingType, DeptOnlyid)
SELECT o.Onlyid, s.DeptName, 2, s.DeptOnlyid
FROM transport_orders o JOIN transport_depts s ON s.DeptOnlyid = o.StartDept
WHERE o.Onlyid = :OrderOnlyid AND :QRDeptOnlyid IN (s.DeptOnlyid, s.NfcMac)
  AND NOT EXISTS (SELECT 1 FROM transport_process p WHERE p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.StartDept);

-- name: OrdersComplete
-- Only the person's running order that has reached its arrival department.
SELECT -1 AS status, '未到达目的科室，不能完工' AS describing
WHERE NOT EXISTS (SELECT 1 FROM transport_orders o JOIN transport_process p
    ON p.OrderOnlyid = o.Onlyid AND p.OperatingType = 2 AND p.DeptOnlyid = o.ArrivalDept
  WHERE o.Onlyid = :OrderOnlyid AND o.State = 1 AND o.Worker = :UserOnlyid);
INSERT INTO transport_process (OrderOnlyid, OperatingDept, OperatingType)
SELECT :OrderOnlyid, UserName, 3 FROM users WHERE UserOnlyid = :UserOnlyid;
UPDATE transport_orders SET State = 2, CompleteTime = CURRENT_TIMESTAMP WHERE Onlyid = :OrderOnlyid;

-- name: GetTransportPhoneBookList
-- Query: a part of the name or the number; empty lists everyone.
SELECT Name, PhoneNumber FROM transport_phonebook
WHERE COALESCE(:Query, '') = '' OR Name LIKE '%' || :Query || '%' OR PhoneNumber LIKE '%' || :Query || '%'
ORDER BY id;

-- name: GetOrderLoopInfo
SELECT Number, LoopName, FORMATDATETIME(AppointmentTime, 'yyyy/M/d HH:mm:ss') AS AppointmentTime, State
FROM transport_orders WHERE Onlyid = :Onlyid AND OrderType = '循环';

-- name: GetOrderLoopDeptList
-- Allcount: the specimens recorded at the department.
SELECT l.Onlyid, l.Sort, d.DeptName, CASE WHEN l.ScanTime IS NULL THEN '未扫描' ELSE '已扫描' END AS StateName,
  FORMATDATETIME(l.ScanTime, 'HH:mm:ss') AS ScanTime,
  l.WholeBlood + l.Urine + l.Ascites + l.Cerebrospinal + l.WaxBlock + l.Secretion + l.Others AS Allcount
FROM transport_loop_depts l JOIN transport_depts d ON d.DeptOnlyid = l.DeptOnlyid
WHERE l.OrderOnlyid = :Onlyid ORDER BY l.Sort;

-- name: GetOrderLoopCount
-- recount: the departments not scanned yet; allcount: all of them.
SELECT COUNT(CASE WHEN ScanTime IS NULL THEN 1 END) AS recount, COUNT(*) AS allcount
FROM transport_loop_depts WHERE OrderOnlyid = :Onlyid;

-- name: QRScanLoopRecord
-- A scanned department of the person's running loop order: marks it scanned, answers its record.
SELECT 1 AS status, '该循环单不在运送中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM transport_orders WHERE Onlyid = :OrderOnlyid AND State = 1 AND Worker = :userOnlyid);
SELECT 2 AS status, '该科室不在本循环单中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM transport_loop_depts WHERE OrderOnlyid = :OrderOnlyid AND DeptOnlyid = :scanOnlyid);
UPDATE transport_loop_depts SET ScanTime = CURRENT_TIMESTAMP, ScanBy = :userOnlyid
WHERE OrderOnlyid = :OrderOnlyid AND DeptOnlyid = :scanOnlyid AND ScanTime IS NULL;
SELECT Onlyid AS recorderOnlyid FROM transport_loop_depts WHERE OrderOnlyid = :OrderOnlyid AND DeptOnlyid = :scanOnlyid;

-- name: NFCScanRoutineRecord
-- The loop order form (key OrderOnlyid): as QRScanLoopRecord, the department found by its tag.
-- (Routine inspection sends routineTaskOnlyid instead: that form belongs beside this one.)
SELECT 1 AS status, '该循环单不在运送中' AS describing
WHERE CAST(:OrderOnlyid AS VARCHAR) IS NOT NULL
  AND NOT EXISTS (SELECT 1 FROM transport_orders WHERE Onlyid = :OrderOnlyid AND State = 1 AND Worker = :userOnlyid);
SELECT 2 AS status, '该科室不在本循环单中' AS describing
WHERE CAST(:OrderOnlyid AS VARCHAR) IS NOT NULL
  AND NOT EXISTS (SELECT 1 FROM transport_loop_depts l JOIN transport_depts d ON d.DeptOnlyid = l.DeptOnlyid
    WHERE l.OrderOnlyid = :OrderOnlyid AND d.NfcMac = :nfcmac);
UPDATE transport_loop_depts SET ScanTime = CURRENT_TIMESTAMP, ScanBy = :userOnlyid
WHERE OrderOnlyid = :OrderOnlyid AND ScanTime IS NULL
  AND DeptOnlyid = (SELECT DeptOnlyid FROM transport_depts WHERE NfcMac = :nfcmac);
SELECT l.Onlyid AS recorderOnlyid FROM transport_loop_depts l JOIN transport_depts d ON d.DeptOnlyid = l.DeptOnlyid
WHERE l.OrderOnlyid = :OrderOnlyid AND d.NfcMac = :nfcmac;

-- name: LoopComplete
-- -1 not a running loop order, -2 departments not scanned, -3 specimens not all handed over.
SELECT -1 AS status, '完工失败' AS describing
WHERE NOT EXISTS (SELECT 1 FROM transport_orders WHERE Onlyid = :OrderOnlyid AND OrderType = '循环' AND State = 1);
SELECT -2 AS status, '还有科室未扫描' AS describing
WHERE EXISTS (SELECT 1 FROM transport_loop_depts WHERE OrderOnlyid = :OrderOnlyid AND ScanTime IS NULL);
SELECT -3 AS status, '剩余不为0' AS describing
FROM transport_loop_depts WHERE OrderOnlyid = :OrderOnlyid
HAVING SUM(CASE WHEN Receives THEN -WholeBlood ELSE WholeBlood END) <> 0
  OR SUM(CASE WHEN Receives THEN -Urine ELSE Urine END) <> 0
  OR SUM(CASE WHEN Receives THEN -Ascites ELSE Ascites END) <> 0
  OR SUM(CASE WHEN Receives THEN -Cerebrospinal ELSE Cerebrospinal END) <> 0
  OR SUM(CASE WHEN Receives THEN -WaxBlock ELSE WaxBlock END) <> 0
  OR SUM(CASE WHEN Receives THEN -Secretion ELSE Secretion END) <> 0
  OR SUM(CASE WHEN Receives THEN -Others ELSE Others END) <> 0;
UPDATE transport_orders SET State = 2, CompleteTime = CURRENT_TIMESTAMP WHERE Onlyid = :OrderOnlyid;

-- name: GetOrderLoopDeptThisTimeQuantity
SELECT d.DeptName, l.WholeBlood, l.Urine, l.Ascites, l.Cerebrospinal, l.WaxBlock, l.Secretion, l.Others
FROM transport_loop_depts l JOIN transport_depts d ON d.DeptOnlyid = l.DeptOnlyid WHERE l.Onlyid = :Onlyid;

-- name: GetOrderLoopRemainingQuantity
-- What the loop order has picked up and not yet handed over.
SELECT COALESCE(SUM(CASE WHEN Receives THEN -WholeBlood ELSE WholeBlood END), 0) AS rWholeBlood,
  COALESCE(SUM(CASE WHEN Receives THEN -Urine ELSE Urine END), 0) AS rUrine,
  COALESCE(SUM(CASE WHEN Receives THEN -Ascites ELSE Ascites END), 0) AS rAscites,
  COALESCE(SUM(CASE WHEN Receives THEN -Cerebrospinal ELSE Cerebrospinal END), 0) AS rCerebrospinal,
  COALESCE(SUM(CASE WHEN Receives THEN -WaxBlock ELSE WaxBlock END), 0) AS rWaxBlock,
  COALESCE(SUM(CASE WHEN Receives THEN -Secretion ELSE Secretion END), 0) AS rSecretion,
  COALESCE(SUM(CASE WHEN Receives THEN -Others ELSE Others END), 0) AS rOthers
FROM transport_loop_depts WHERE OrderOnlyid = :Onlyid;

-- name: UpdateLoopDeptQuantity
-- The quantities of a scanned department of a running loop order; each a whole number.
SELECT 1 AS status, '数量请填写整数' AS describing
WHERE NOT (REGEXP_LIKE(COALESCE(:WholeBlood, ''), '^[0-9]+$') AND REGEXP_LIKE(COALESCE(:Urine, ''), '^[0-9]+$')
  AND REGEXP_LIKE(COALESCE(:Ascites, ''), '^[0-9]+$') AND REGEXP_LIKE(COALESCE(:Cerebrospinal, ''), '^[0-9]+$')
  AND REGEXP_LIKE(COALESCE(:WaxBlock, ''), '^[0-9]+$') AND REGEXP_LIKE(COALESCE(:Secretion, ''), '^[0-9]+$')
  AND REGEXP_LIKE(COALESCE(:Others, ''), '^[0-9]+$') AND REGEXP_LIKE(COALESCE(:File, ''), '^[0-9]+$')
  AND REGEXP_LIKE(COALESCE(:Goods, ''), '^[0-9]+$'));
SELECT 2 AS status, '该科室未扫描或循环单已完工' AS describing
WHERE NOT EXISTS (SELECT 1 FROM transport_loop_depts l JOIN transport_orders o ON o.Onlyid = l.OrderOnlyid
  WHERE l.Onlyid = :Onlyid AND l.ScanTime IS NOT NULL AND o.State = 1);
UPDATE transport_loop_depts SET WholeBlood = CAST(:WholeBlood AS INT), Urine = CAST(:Urine AS INT),
  Ascites = CAST(:Ascites AS INT), Cerebrospinal = CAST(:Cerebrospinal AS INT), WaxBlock = CAST(:WaxBlock AS INT),
  Secretion = CAST(:Secretion AS INT), Others = CAST(:Others AS INT), File = CAST(:File AS INT),
  Goods = CAST(:Goods AS INT), ScanBy = :UserOnlyid
WHERE Onlyid = :Onlyid;
