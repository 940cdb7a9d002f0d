-- Part task: SOAP methods of task/ (TaskManage, TaskPost, TaskDetail, TaskDetailList,
-- TaskMyAttendSearch, TaskMyPostSearch). What each person may do with a task is task_view's
-- ButtonState (schema.sql); every action writes a task_process row.

-- name: GetTaskTobehandle
SELECT v.Onlyid, v.TaskTitle, l.Name AS TaskLevel, l.LevelColor, v.TaskBeginDate, v.TaskEndDate, v.TaskState
FROM task_view v JOIN task_levels l ON l.Onlyid = v.TaskLevel
WHERE v.ViewerOnlyid = :UserOnlyid AND v.ButtonState <> '0'
ORDER BY v.TaskEndDate, v.Onlyid;

-- name: GetTaskMyAttend
-- Tasks the person is responser or matchinger of; Done 1: the closed ones, else the open ones.
SELECT v.Onlyid, v.TaskTitle, l.Name AS TaskLevel, l.LevelColor, v.TaskBeginDate, v.TaskEndDate, v.TaskState
FROM task_view v JOIN task_levels l ON l.Onlyid = v.TaskLevel
WHERE v.ViewerOnlyid = :UserOnlyid
  AND (v.ResponserLinkID = CAST(v.ViewerLinkID AS VARCHAR)
       OR POSITION('，' || v.ViewerLinkID || '，' IN '，' || v.MatchingLinkID || '，') > 0)
  AND (v.TaskState = '已封闭') = (:Done = '1')
ORDER BY v.TaskEndDate DESC, v.Onlyid;

-- name: GetTaskMyPost
-- Tasks the person posted; Done 1: the closed ones, else the open ones.
SELECT v.Onlyid, v.TaskTitle, l.Name AS TaskLevel, l.LevelColor, v.TaskBeginDate, v.TaskEndDate, v.TaskState
FROM task_view v JOIN task_levels l ON l.Onlyid = v.TaskLevel
WHERE v.ViewerOnlyid = :UserOnlyid AND v.PromoterOnlyid = :UserOnlyid
  AND (v.TaskState = '已封闭') = (:Done = '1')
ORDER BY v.TaskEndDate DESC, v.Onlyid;

-- name: GetTaskLevel
SELECT Name, Onlyid FROM task_levels ORDER BY SortNo;

-- name: InsertTask
SELECT 1 AS status, '责任人不存在' AS describing
WHERE NOT EXISTS (SELECT 1 FROM users WHERE CAST(LinkID AS VARCHAR) = :ResponserOnlyid);
INSERT INTO tasks (Onlyid, TaskTitle, TaskContent, TaskLevel, TaskBeginDate, TaskEndDate, PromoterOnlyid,
  ResponserLinkID, MatchingLinkID)
VALUES ('T' || NEXT VALUE FOR task_seq, :TaskTitle, :TaskContent, :TaskLevel, :TaskBeginDate, :TaskEndDate,
  :PromoterOnlyid, :ResponserOnlyid, COALESCE(:MatchingerOnlyid, ''));
INSERT INTO task_process (TaskOnlyid, OperationType, OperationContent, OperatorOnlyid)
VALUES ('T' || CURRENT VALUE FOR task_seq, '0', '发起任务', :PromoterOnlyid);

-- name: GetTaskDetail
SELECT v.TaskBeginDate, v.TaskEndDate, v.TaskTitle, v.TaskContent, l.Name AS TaskLevel, r.UserName AS Responser,
  COALESCE((SELECT LISTAGG(m.UserName, '，') WITHIN GROUP (ORDER BY m.LinkID) FROM users m
            WHERE POSITION('，' || m.LinkID || '，' IN '，' || v.MatchingLinkID || '，') > 0), '') AS Matchinger,
  p.UserName AS Promoter, v.ResponserLinkID, v.MatchingLinkID AS MatchingLinkID, v.TaskLevel AS TaskLevelOnlyid,
  v.ButtonState
FROM task_view v JOIN task_levels l ON l.Onlyid = v.TaskLevel
JOIN users p ON p.UserOnlyid = v.PromoterOnlyid
LEFT JOIN users r ON CAST(r.LinkID AS VARCHAR) = v.ResponserLinkID
WHERE v.Onlyid = :TaskOnlyid AND v.ViewerOnlyid = :UserOnlyid;

-- name: GetTaskDetailProcess
-- Newest first.
SELECT FORMATDATETIME(p.OperationTime, 'yyyy-MM-dd HH:mm') AS OperationTime, p.OperationType,
  p.OperationContent, u.UserName AS Operator
FROM task_process p JOIN users u ON u.UserOnlyid = p.OperatorOnlyid
WHERE p.TaskOnlyid = :TaskOnlyid ORDER BY p.id DESC;

-- name: ModifyTask
SELECT 1 AS status, '只有发起人能修改未封闭的任务' AS describing
WHERE NOT EXISTS (SELECT 1 FROM task_view WHERE Onlyid = :Onlyid AND ViewerOnlyid = :UserOnlyid AND ButtonState = '1');
SELECT 1 AS status, '责任人不存在' AS describing
WHERE NOT EXISTS (SELECT 1 FROM users WHERE CAST(LinkID AS VARCHAR) = :ResponserOnlyid);
UPDATE tasks SET TaskTitle = :TaskTitle, TaskContent = :TaskContent, TaskLevel = :TaskLevel,
  TaskBeginDate = :TaskBeginDate, TaskEndDate = :TaskEndDate, ResponserLinkID = :ResponserOnlyid,
  MatchingLinkID = COALESCE(:MatchingerOnlyid, '')
WHERE Onlyid = :Onlyid;
INSERT INTO task_process (TaskOnlyid, OperationType, OperationContent, OperatorOnlyid)
VALUES (:Onlyid, '5', '修改任务', :UserOnlyid);

-- name: SuperviseTask
SELECT 1 AS status, '只有发起人能督办未封闭的任务' AS describing
WHERE NOT EXISTS (SELECT 1 FROM task_view WHERE Onlyid = :TaskOnlyid AND ViewerOnlyid = :UserOnlyid AND ButtonState = '1');
SELECT 1 AS status, '请输入督办留言' AS describing WHERE COALESCE(:Content, '') = '';
INSERT INTO task_process (TaskOnlyid, OperationType, OperationContent, OperatorOnlyid)
VALUES (:TaskOnlyid, '3', :Content, :UserOnlyid);

-- name: CloseTask
SELECT 1 AS status, '只有发起人能封闭未封闭的任务' AS describing
WHERE NOT EXISTS (SELECT 1 FROM task_view WHERE Onlyid = :TaskOnlyid AND ViewerOnlyid = :UserOnlyid AND ButtonState = '1');
UPDATE tasks SET TaskState = '已封闭' WHERE Onlyid = :TaskOnlyid;
INSERT INTO task_process (TaskOnlyid, OperationType, OperationContent, OperatorOnlyid)
VALUES (:TaskOnlyid, '4', COALESCE(NULLIF(:Content, ''), '封闭任务'), :UserOnlyid);

-- name: ReportTask
SELECT 1 AS status, '只有责任人和参与人能汇报办理中的任务' AS describing
WHERE NOT EXISTS (SELECT 1 FROM task_view WHERE Onlyid = :TaskOnlyid AND ViewerOnlyid = :UserOnlyid
                  AND ButtonState IN ('2', '3'));
SELECT 1 AS status, '请输入汇报内容' AS describing WHERE COALESCE(:Content, '') = '';
INSERT INTO task_process (TaskOnlyid, OperationType, OperationContent, OperatorOnlyid)
VALUES (:TaskOnlyid, '1', :Content, :UserOnlyid);

-- name: CompleteTask
SELECT 1 AS status, '只有责任人能完成办理中的任务' AS describing
WHERE NOT EXISTS (SELECT 1 FROM task_view WHERE Onlyid = :TaskOnlyid AND ViewerOnlyid = :UserOnlyid AND ButtonState = '3');
UPDATE tasks SET TaskState = '待封闭' WHERE Onlyid = :TaskOnlyid;
INSERT INTO task_process (TaskOnlyid, OperationType, OperationContent, OperatorOnlyid)
VALUES (:TaskOnlyid, '2', COALESCE(NULLIF(:Content, ''), '完成任务'), :UserOnlyid);
