-- Part task: tasks (任务管理), their levels and their process rows.

CREATE TABLE task_levels (
  Onlyid     VARCHAR(40) PRIMARY KEY,
  Name       VARCHAR(40) NOT NULL,
  LevelColor VARCHAR(6) NOT NULL,  -- hex without '#'; '' shows yellow
  SortNo     INT NOT NULL
);

CREATE SEQUENCE task_seq START WITH 1000;

-- People are picked with the OA picker, which hands back users.LinkID: the responser is one
-- LinkID, the matchingers are LinkIDs joined with '，' (the app's wire can't carry ',').
-- TaskState: 待办理 (in hand), 待封闭 (completed, awaiting the promoter's close), 已封闭 (closed).
CREATE TABLE tasks (
  Onlyid          VARCHAR(40) PRIMARY KEY,
  TaskTitle       VARCHAR(200) NOT NULL,
  TaskContent     VARCHAR(2000),
  TaskLevel       VARCHAR(40) REFERENCES task_levels (Onlyid),
  TaskBeginDate   VARCHAR(10) NOT NULL,
  TaskEndDate     VARCHAR(10) NOT NULL,
  PromoterOnlyid  VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  ResponserLinkID VARCHAR(40) NOT NULL,
  MatchingLinkID  VARCHAR(400) NOT NULL DEFAULT '',
  TaskState       VARCHAR(10) NOT NULL DEFAULT '待办理'
);

-- OperationType: 0 initiate, 1 report (manage), 2 complete (end), 3 supervise (oversee), 4 close, 5 amend.
CREATE TABLE task_process (
  id               INT AUTO_INCREMENT PRIMARY KEY,
  TaskOnlyid       VARCHAR(40) NOT NULL REFERENCES tasks (Onlyid),
  OperationTime    TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0),
  OperationType    VARCHAR(1) NOT NULL,
  OperationContent VARCHAR(2000),
  OperatorOnlyid   VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid)
);

-- Each task as each person sees it: ButtonState 1 promoter of an open task (modify, supervise,
-- close), 3 its responser while in hand (report, complete), 2 a matchinger while in hand
-- (report), else 0 (read only). The to-do list is the tasks whose ButtonState is not 0.
CREATE VIEW task_view AS
SELECT t.*, u.UserOnlyid AS ViewerOnlyid, u.LinkID AS ViewerLinkID,
  CASE WHEN t.PromoterOnlyid = u.UserOnlyid AND t.TaskState <> '已封闭' THEN '1'
       WHEN t.ResponserLinkID = CAST(u.LinkID AS VARCHAR) AND t.TaskState = '待办理' THEN '3'
       WHEN POSITION('，' || u.LinkID || '，' IN '，' || t.MatchingLinkID || '，') > 0
            AND t.TaskState = '待办理' THEN '2'
       ELSE '0' END AS ButtonState
FROM tasks t CROSS JOIN users u;
