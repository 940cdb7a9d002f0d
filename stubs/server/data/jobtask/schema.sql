-- Part jobtask: work orders (工单), their operations and checks, plan tasks.

-- Who works in which project (a project is an orgs row): GetOrgList, ProjectUserList(New).
CREATE TABLE jt_members (
  OrgOnlyid  VARCHAR(40) NOT NULL REFERENCES orgs (OrgOnlyid),
  UserOnlyid VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  PRIMARY KEY (OrgOnlyid, UserOnlyid)
);

CREATE TABLE jt_service_types (
  Onlyid    VARCHAR(40) PRIMARY KEY,
  OrgOnlyid VARCHAR(40) NOT NULL REFERENCES orgs (OrgOnlyid),
  Name      VARCHAR(100) NOT NULL
);

CREATE TABLE jt_areas (
  Onlyid    VARCHAR(40) PRIMARY KEY,
  OrgOnlyid VARCHAR(40) NOT NULL REFERENCES orgs (OrgOnlyid),
  Name      VARCHAR(100) NOT NULL
);

-- An order's state, shown as statue.
CREATE TABLE jt_states (
  state  INT PRIMARY KEY,
  statue VARCHAR(20) NOT NULL
);

CREATE SEQUENCE jt_seq START WITH 1000;

-- Work orders. A request with a worker starts at 1, one without at 0 (dispatched later).
-- 0 待派单 -> 1 待确认 -> 2 待到场 -> 3 处理中 -> finish: 4 检查中 (checkFlag), else 5 待回访
-- (revisitFlag), else 6 已完工; a passed check -> 5 or 6, a failed one -> 3; revisit -> 6;
-- close -> 7 已封闭. Photo lists are file names joined with ';'. An order with a work sheet
-- names the screen that fills it (workSheetAddressAPP).
CREATE TABLE jt_orders (
  onlyid              VARCHAR(40) PRIMARY KEY,
  taskid              VARCHAR(40) NOT NULL,
  tasktype            VARCHAR(20) NOT NULL DEFAULT '临时工单',
  state               INT NOT NULL REFERENCES jt_states (state),
  OrgOnlyid           VARCHAR(40) NOT NULL REFERENCES orgs (OrgOnlyid),
  poster              VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  postTime            TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0),
  appealDesc          VARCHAR(2000) NOT NULL,
  taskDesc            VARCHAR(2000) NOT NULL,
  appealPhotoAddr     VARCHAR(1000) NOT NULL DEFAULT '',
  datetype            VARCHAR(1),
  appFinshDate        VARCHAR(10) NOT NULL DEFAULT '',
  taskFinishDate      VARCHAR(10) NOT NULL DEFAULT '',
  serviceTypeOnlyid   VARCHAR(40) REFERENCES jt_service_types (Onlyid),
  areaOnlyid          VARCHAR(40) REFERENCES jt_areas (Onlyid),
  isPublic            VARCHAR(40),
  operator            VARCHAR(40) REFERENCES users (UserOnlyid),
  assistor            VARCHAR(40) REFERENCES users (UserOnlyid),
  dispatcher          VARCHAR(40) REFERENCES users (UserOnlyid),
  revisitFlag         VARCHAR(1) NOT NULL DEFAULT '0',
  checkFlag           VARCHAR(1) NOT NULL DEFAULT '0',
  signFlag            VARCHAR(1) NOT NULL DEFAULT '0',
  flowTypename        VARCHAR(40) NOT NULL DEFAULT '',
  workSheetOnlyid     VARCHAR(40) NOT NULL DEFAULT '',
  workSheetAddressAPP VARCHAR(200) NOT NULL DEFAULT '',
  material            VARCHAR(400) NOT NULL DEFAULT '',
  fee                 VARCHAR(40) NOT NULL DEFAULT '',
  signAddress         VARCHAR(200) NOT NULL DEFAULT '',
  revisitScore        VARCHAR(1),
  evaluateTime        TIMESTAMP(0),
  evaluateScore       VARCHAR(10),
  evaluateDescribe    VARCHAR(200)
);

-- What was done to an order (TaskOperatorList), in order of onlyid.
CREATE TABLE jt_opers (
  onlyid     BIGINT AUTO_INCREMENT PRIMARY KEY,
  taskOnlyid VARCHAR(40) NOT NULL REFERENCES jt_orders (onlyid),
  operType   VARCHAR(20) NOT NULL,
  operator   VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  operDesc   VARCHAR(2000) NOT NULL DEFAULT '',
  operTime   TIMESTAMP(0) NOT NULL DEFAULT LOCALTIMESTAMP(0),
  operPic    VARCHAR(1000) NOT NULL DEFAULT ''
);

-- A finished order that needs a check gets one for its dispatcher (else its poster); result NULL
-- while it waits, '1' passed, '0' not passed.
CREATE TABLE jt_checks (
  checkOnlyid VARCHAR(40) PRIMARY KEY,
  taskOnlyid  VARCHAR(40) NOT NULL REFERENCES jt_orders (onlyid),
  checker     VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  result      VARCHAR(1)
);

-- Each order as each person sees it: the buttons JobTaskDetail offers. 1 confirm, 2 arrive
-- (its worker); 3 report + finish (its worker), 4 report + work sheet (its worker, when the
-- order has a sheet: the sheet's screen finishes it), 5 report (its assistor) while in hand;
-- 6 check (the waiting check's checker); 7 revisit, 8 close (its poster or dispatcher); else 0.
-- An action is refused unless the person's btnState offers it; the to-do list is btnState <> 0.
CREATE VIEW jt_buttons AS
SELECT o.onlyid, u.UserOnlyid, c.checkOnlyid,
  CASE
    WHEN o.state = 1 AND o.operator = u.UserOnlyid THEN 1
    WHEN o.state = 2 AND o.operator = u.UserOnlyid THEN 2
    WHEN o.state = 3 AND o.operator = u.UserOnlyid AND o.workSheetAddressAPP = '' THEN 3
    WHEN o.state = 3 AND o.operator = u.UserOnlyid THEN 4
    WHEN o.state = 3 AND o.assistor = u.UserOnlyid THEN 5
    WHEN o.state = 4 AND c.checker = u.UserOnlyid THEN 6
    WHEN o.state = 5 AND u.UserOnlyid IN (o.poster, o.dispatcher) THEN 7
    WHEN o.state = 6 AND u.UserOnlyid IN (o.poster, o.dispatcher) THEN 8
    ELSE 0
  END AS btnState
FROM jt_orders o CROSS JOIN users u
LEFT JOIN jt_checks c ON c.taskOnlyid = o.onlyid AND c.result IS NULL;

-- Plan (daily) tasks of a worker, and their steps.
CREATE TABLE jt_daily (
  onlyid            VARCHAR(40) PRIMARY KEY,
  id                VARCHAR(40) NOT NULL,
  name              VARCHAR(100) NOT NULL,
  serviceTypeOnlyid VARCHAR(40) NOT NULL REFERENCES jt_service_types (Onlyid),
  dailyShift        VARCHAR(40) NOT NULL,
  areaOnlyid        VARCHAR(40) NOT NULL REFERENCES jt_areas (Onlyid),
  worker            VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid)
);

CREATE TABLE jt_daily_steps (
  dailyOnlyid VARCHAR(40) NOT NULL REFERENCES jt_daily (onlyid),
  seq         INT NOT NULL,
  worktime    VARCHAR(40) NOT NULL,
  content     VARCHAR(400) NOT NULL,
  points      VARCHAR(400) NOT NULL,
  PRIMARY KEY (dailyOnlyid, seq)
);
