-- Part jobtask: SOAP CommonInterFace methods (see StubServer's javadoc and schema.sql).
-- A refused action answers status 1 and why; dispatch and review answer -1 (their callers take
-- any status >= 0 as done).

-- name: GetOrgList
SELECT o.OrgOnlyid, o.OrgName FROM jt_members m JOIN orgs o ON o.OrgOnlyid = m.OrgOnlyid
WHERE m.UserOnlyid = :UserOnlyid ORDER BY o.OrgOnlyid;

-- name: ProjectUserListNew
SELECT u.UserName AS Name, u.UserOnlyid AS Onlyid FROM jt_members m JOIN users u ON u.UserOnlyid = m.UserOnlyid
WHERE m.OrgOnlyid = :OrgInfo ORDER BY u.UserOnlyid;

-- name: ServiceTypeListNew
SELECT Name, Onlyid FROM jt_service_types WHERE OrgOnlyid = :OrgInfo ORDER BY Onlyid;

-- name: AreaListNew
SELECT Name, Onlyid FROM jt_areas WHERE OrgOnlyid = :OrgInfo ORDER BY Onlyid;

-- name: ProjectUserList
SELECT u.UserName AS Name, u.UserOnlyid AS Onlyid FROM jt_orders o JOIN jt_members m ON m.OrgOnlyid = o.OrgOnlyid
JOIN users u ON u.UserOnlyid = m.UserOnlyid WHERE o.onlyid = :TaskOnlyid ORDER BY u.UserOnlyid;

-- name: ServiceTypeList
SELECT t.Name, t.Onlyid FROM jt_orders o JOIN jt_service_types t ON t.OrgOnlyid = o.OrgOnlyid
WHERE o.onlyid = :TaskOnlyid ORDER BY t.Onlyid;

-- name: AreaList
SELECT a.Name, a.Onlyid FROM jt_orders o JOIN jt_areas a ON a.OrgOnlyid = o.OrgOnlyid
WHERE o.onlyid = :TaskOnlyid AND a.Name LIKE '%' || COALESCE(:Name, '') || '%' ORDER BY a.Onlyid;

-- name: TemplateTaskPostNew0523
-- A request naming a worker goes to his to-do (state 1); one without waits for dispatch (0).
SET @id = 'JT' || NEXT VALUE FOR jt_seq;
INSERT INTO jt_orders (onlyid, taskid, state, OrgOnlyid, poster, appealDesc, taskDesc, appealPhotoAddr, datetype,
  appFinshDate, taskFinishDate, serviceTypeOnlyid, areaOnlyid, isPublic, operator, revisitFlag, checkFlag, signFlag)
VALUES (@id, 'GD' || LPAD(SUBSTRING(@id, 3), 6, '0'), CASE WHEN COALESCE(:operator, '') = '' THEN 0 ELSE 1 END,
  :projectonlyid, :personOnlyid, :appealDesc, :appealDesc, COALESCE(:appealPhotoAddr, ''), :datetype,
  COALESCE(:appFinshDate, ''), CASE WHEN :datetype = '3' THEN :appFinshDate ELSE FORMATDATETIME(CURRENT_DATE, 'yyyy-MM-dd') END,
  NULLIF(:serviceTypeOnlyid, ''), NULLIF(:areaOnlyid, ''), :isPublic, NULLIF(:operator, ''),
  COALESCE(:revisitFlag, '0'), COALESCE(:checkFlag, '0'), COALESCE(:signFlag, '0'));
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc, operPic)
VALUES (@id, '发起', :personOnlyid, :appealDesc, COALESCE(:appealPhotoAddr, ''));

-- name: TemplateTaskPostNew
-- The older form: no worker, service type or area; the request waits for dispatch.
SET @id = 'JT' || NEXT VALUE FOR jt_seq;
INSERT INTO jt_orders (onlyid, taskid, state, OrgOnlyid, poster, appealDesc, taskDesc, appealPhotoAddr, datetype,
  appFinshDate, taskFinishDate)
VALUES (@id, 'GD' || LPAD(SUBSTRING(@id, 3), 6, '0'), 0, :projectonlyid, :personOnlyid, :appealDesc, :appealDesc,
  COALESCE(:appealPhotoAddr, ''), :datetype, COALESCE(:appFinshDate, ''),
  CASE WHEN :datetype = '3' THEN :appFinshDate ELSE FORMATDATETIME(CURRENT_DATE, 'yyyy-MM-dd') END);
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc, operPic)
VALUES (@id, '发起', :personOnlyid, :appealDesc, COALESCE(:appealPhotoAddr, ''));

-- name: PostedTaskHistory
SELECT o.onlyid, o.taskid, s.statue, FORMATDATETIME(o.postTime, 'yyyy-MM-dd HH:mm') AS postTime, o.appealDesc
FROM jt_orders o JOIN jt_states s ON s.state = o.state WHERE o.poster = :UserOnlyid
ORDER BY o.postTime DESC, o.onlyid DESC;

-- name: PostedTaskDetail
SELECT o.taskid, s.statue, o.appealDesc, o.taskFinishDate AS taskFisishDate, o.appealPhotoAddr,
  FORMATDATETIME(o.evaluateTime, 'yyyy-MM-dd HH:mm') AS evaluateTime, o.evaluateScore, o.evaluateDescribe
FROM jt_orders o JOIN jt_states s ON s.state = o.state WHERE o.onlyid = :taskOnlyid;

-- name: UpdateTaskReview
-- Its poster reviews a finished order once.
SELECT -1 AS status, '工单未完工或已评价' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_orders
  WHERE onlyid = :TaskOnlyid AND poster = :evaluatePerson AND state IN (4, 6, 7) AND evaluateTime IS NULL);
UPDATE jt_orders SET evaluateTime = LOCALTIMESTAMP(0), evaluateScore = :evaluateScore,
  evaluateDescribe = :evaluateDescribe WHERE onlyid = :TaskOnlyid;

-- name: GetTaskTodoDetailNew0423
SELECT o.taskid, s.statue, t.Name AS serviceType, a.Name AS area, w.UserName AS operator, h.UserName AS assistor,
  o.taskFinishDate, o.taskDesc, o.appealDesc, b.checkOnlyid AS checkonlyid, b.btnState, o.flowTypename,
  o.workSheetOnlyid, o.workSheetAddressAPP, o.appealPhotoAddr
FROM jt_orders o JOIN jt_states s ON s.state = o.state
JOIN jt_buttons b ON b.onlyid = o.onlyid AND b.UserOnlyid = :UserOnlyid
LEFT JOIN jt_service_types t ON t.Onlyid = o.serviceTypeOnlyid LEFT JOIN jt_areas a ON a.Onlyid = o.areaOnlyid
LEFT JOIN users w ON w.UserOnlyid = o.operator LEFT JOIN users h ON h.UserOnlyid = o.assistor
WHERE o.onlyid = :taskOnlyid;

-- name: GetTaskTodoList
-- The person's to-do: every order whose buttons offer him something; mode 1 = a check.
SELECT o.onlyid AS taskOnlyid, b.checkOnlyid, o.taskid, s.statue, FORMATDATETIME(o.postTime, 'yyyy-MM-dd') AS taskTime,
  o.taskDesc, t.Name AS serviceType, CASE WHEN b.btnState = 6 THEN '1' ELSE '0' END AS mode
FROM jt_buttons b JOIN jt_orders o ON o.onlyid = b.onlyid JOIN jt_states s ON s.state = o.state
LEFT JOIN jt_service_types t ON t.Onlyid = o.serviceTypeOnlyid
WHERE b.UserOnlyid = :UserOnlyid AND b.btnState <> 0 ORDER BY o.postTime DESC, o.onlyid DESC;

-- name: GetDailyTaskList
SELECT d.onlyid, d.id, d.name, t.Name AS serviceType, a.Name AS area FROM jt_daily d
JOIN jt_service_types t ON t.Onlyid = d.serviceTypeOnlyid JOIN jt_areas a ON a.Onlyid = d.areaOnlyid
WHERE d.worker = :UserOnlyid ORDER BY d.id;

-- name: GetMyTaskList
-- Orders the person works on (worker or assistor), by state.
SELECT o.onlyid, o.tasktype, o.taskid, s.statue, FORMATDATETIME(o.postTime, 'yyyy-MM-dd') AS taskTime, o.taskDesc,
  t.Name AS serviceType
FROM jt_orders o JOIN jt_states s ON s.state = o.state LEFT JOIN jt_service_types t ON t.Onlyid = o.serviceTypeOnlyid
WHERE :UserOnlyid IN (o.operator, o.assistor) ORDER BY o.state, o.postTime DESC;

-- name: GetTaskQueryList
-- Orders of the person's projects; queryType 1 in hand (states 0-3), 2 checking or revisiting
-- (4-5), 3 finished (6), 4 closed (7).
SELECT o.onlyid, o.tasktype, o.taskid, s.statue, FORMATDATETIME(o.postTime, 'yyyy-MM-dd') AS taskTime, o.taskDesc,
  t.Name AS serviceType
FROM jt_orders o JOIN jt_states s ON s.state = o.state LEFT JOIN jt_service_types t ON t.Onlyid = o.serviceTypeOnlyid
WHERE o.OrgOnlyid IN (SELECT OrgOnlyid FROM jt_members WHERE UserOnlyid = :UserOnlyid)
  AND CASE WHEN o.state <= 3 THEN '1' WHEN o.state <= 5 THEN '2' WHEN o.state = 6 THEN '3' ELSE '4' END = :queryType
ORDER BY o.postTime DESC, o.onlyid DESC;

-- name: TaskConfirmNew
SELECT 1 AS status, '当前状态不能确认' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_buttons
  WHERE onlyid = :taskOnlyid AND UserOnlyid = :UserOnlyid AND btnState = 1);
UPDATE jt_orders SET state = 2 WHERE onlyid = :taskOnlyid;
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc) VALUES (:taskOnlyid, '确认', :UserOnlyid, '已确认工单');

-- name: TaskArrive
SELECT 1 AS status, '当前状态不能到场' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_buttons
  WHERE onlyid = :taskOnlyid AND UserOnlyid = :UserOnlyid AND btnState = 2);
UPDATE jt_orders SET state = 3 WHERE onlyid = :taskOnlyid;
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc) VALUES (:taskOnlyid, '到场', :UserOnlyid, '已到达现场');

-- name: TaskClose
SELECT 1 AS status, '当前状态不能封闭' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_buttons
  WHERE onlyid = :taskOnlyid AND UserOnlyid = :UserOnlyid AND btnState = 8);
UPDATE jt_orders SET state = 7 WHERE onlyid = :taskOnlyid;
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc) VALUES (:taskOnlyid, '封闭', :UserOnlyid, '工单已封闭');

-- name: TaskOperatorList
SELECT p.onlyid, p.operType, u.UserName AS operator, p.operDesc,
  FORMATDATETIME(p.operTime, 'yyyy-MM-dd HH:mm:ss') AS operTime
FROM jt_opers p JOIN users u ON u.UserOnlyid = p.operator WHERE p.taskOnlyid = :taskOnlyid ORDER BY p.onlyid;

-- name: TaskOperatorDetail
SELECT p.operDesc, u.UserName AS operator, p.operType, FORMATDATETIME(p.operTime, 'yyyy-MM-dd HH:mm:ss') AS operTime,
  p.operPic
FROM jt_opers p JOIN users u ON u.UserOnlyid = p.operator WHERE p.onlyid = :operOnlyid;

-- name: GetDailyTaskInfo
SELECT d.id, d.name, t.Name AS serviceType, d.dailyShift, a.Name AS area, p.worktime, p.content, p.points
FROM jt_daily d JOIN jt_service_types t ON t.Onlyid = d.serviceTypeOnlyid JOIN jt_areas a ON a.Onlyid = d.areaOnlyid
JOIN jt_daily_steps p ON p.dailyOnlyid = d.onlyid WHERE d.onlyid = :taskOnlyid ORDER BY p.seq;

-- name: GetTaskDispatchList
-- Requests of the person's projects that wait for dispatch.
SELECT o.onlyid, o.tasktype, o.taskid, s.statue, FORMATDATETIME(o.postTime, 'yyyy-MM-dd') AS taskTime,
  o.appealDesc AS taskDesc, t.Name AS serviceType
FROM jt_orders o JOIN jt_states s ON s.state = o.state LEFT JOIN jt_service_types t ON t.Onlyid = o.serviceTypeOnlyid
WHERE o.state = 0 AND o.OrgOnlyid IN (SELECT OrgOnlyid FROM jt_members WHERE UserOnlyid = :UserOnlyid)
ORDER BY o.postTime DESC, o.onlyid DESC;

-- name: GetTaskDispatchDetail
SELECT o.taskid, s.statue, o.appealDesc, o.taskFinishDate AS taskFisishDate, w.UserName AS worker, o.operator,
  a.Name AS areaName, o.areaOnlyid, t.Name AS serviceTypeName, o.serviceTypeOnlyid, o.appFinshDate AS appFinishDate,
  o.appealPhotoAddr
FROM jt_orders o JOIN jt_states s ON s.state = o.state LEFT JOIN users w ON w.UserOnlyid = o.operator
LEFT JOIN jt_areas a ON a.Onlyid = o.areaOnlyid LEFT JOIN jt_service_types t ON t.Onlyid = o.serviceTypeOnlyid
WHERE o.onlyid = :taskOnlyid;

-- name: TaskDispatchNew
-- Hands a waiting (or not yet confirmed) order to a worker: it goes to his to-do.
SELECT -1 AS status, '工单已在处理' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_orders
  WHERE onlyid = :TaskOnlyid AND state IN (0, 1));
UPDATE jt_orders SET state = 1, dispatcher = :UserOnlyid, operator = :WorkerOnlyid,
  serviceTypeOnlyid = :ServiceTypeOnlyid, areaOnlyid = :AreaOnlyid, taskFinishDate = :TaskTime,
  revisitFlag = :revisitFlag, checkFlag = :checkFlag, signFlag = :signFlag WHERE onlyid = :TaskOnlyid;
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc)
SELECT :TaskOnlyid, '派单', :UserOnlyid, '派给' || UserName FROM users WHERE UserOnlyid = :WorkerOnlyid;

-- name: GetTaskSupportInfo
SELECT material, fee, signAddress, signFlag FROM jt_orders WHERE onlyid = :taskOnlyid;

-- name: GetTaskSupportInfoNew
SELECT o.taskid, g.OrgName AS orginfo, a.Name AS areaname, p.UserName AS apppersonname, o.appealDesc AS appealdesc,
  FORMATDATETIME(o.postTime, 'yyyy-MM-dd HH:mm') AS tasktime, w.UserName AS operator
FROM jt_orders o JOIN orgs g ON g.OrgOnlyid = o.OrgOnlyid JOIN users p ON p.UserOnlyid = o.poster
LEFT JOIN jt_areas a ON a.Onlyid = o.areaOnlyid LEFT JOIN users w ON w.UserOnlyid = o.operator
WHERE o.onlyid = :taskOnlyid;

-- name: TaskReport
SELECT 1 AS status, '当前状态不能汇报' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_buttons
  WHERE onlyid = :taskOnlyid AND UserOnlyid = :UserOnlyid AND btnState IN (3, 4, 5));
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc, operPic)
VALUES (:taskOnlyid, '汇报', :UserOnlyid, :operDesc, :operPic);

-- name: TaskFinish
-- Finished, an order waits for its check (one for its dispatcher, else its poster), else for its
-- revisit, else it is done.
SELECT 1 AS status, '当前状态不能完工' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_buttons
  WHERE onlyid = :taskOnlyid AND UserOnlyid = :UserOnlyid AND btnState = 3);
INSERT INTO jt_checks (checkOnlyid, taskOnlyid, checker)
SELECT 'CK' || NEXT VALUE FOR jt_seq, onlyid, COALESCE(dispatcher, poster) FROM jt_orders
WHERE onlyid = :taskOnlyid AND checkFlag = '1';
UPDATE jt_orders SET material = :material, fee = :fee, signAddress = :signAddress,
  state = CASE WHEN checkFlag = '1' THEN 4 WHEN revisitFlag = '1' THEN 5 ELSE 6 END WHERE onlyid = :taskOnlyid;
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc, operPic)
VALUES (:taskOnlyid, '完工', :UserOnlyid, :operDesc, :operPic);

-- name: TaskCheckPostNew
-- A passed check moves the order on (revisit or done); a failed one gives it back to its worker.
SELECT 1 AS status, '该检查不在等待中' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_checks
  WHERE checkOnlyid = :checkOnlyid AND checker = :UserOnlyid AND result IS NULL);
UPDATE jt_checks SET result = :result WHERE checkOnlyid = :checkOnlyid;
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc, operPic)
SELECT taskOnlyid, CASE WHEN :result = '1' THEN '检查通过' ELSE '检查不通过' END, :UserOnlyid, :describe, :checkPic
FROM jt_checks WHERE checkOnlyid = :checkOnlyid;
UPDATE jt_orders SET state = CASE WHEN :result <> '1' THEN 3 WHEN revisitFlag = '1' THEN 5 ELSE 6 END
WHERE onlyid = (SELECT taskOnlyid FROM jt_checks WHERE checkOnlyid = :checkOnlyid);

-- name: TaskRevisit
SELECT 1 AS status, '当前状态不能回访' AS describing WHERE NOT EXISTS (SELECT 1 FROM jt_buttons
  WHERE onlyid = :taskOnlyid AND UserOnlyid = :UserOnlyid AND btnState = 7);
UPDATE jt_orders SET state = 6, revisitScore = :RevisitScore WHERE onlyid = :taskOnlyid;
INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc)
VALUES (:taskOnlyid, '回访', :UserOnlyid, :RevisitDesc || '（' || :RevisitScore || '分）');
