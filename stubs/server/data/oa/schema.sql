-- Part oa: the OA workflow (mobilesrv.aspx commands). People are start's users (user = LinkID),
-- departments start's orgs; attachments are start's files (attach_id = files.id).

-- Process kinds (cmd 001). sub_frame: "name;address" of an extra form, the address under the stub.
CREATE TABLE oa_flows (
  wf_id     INT PRIMARY KEY,
  wf_name   VARCHAR(100) NOT NULL,
  sub_frame VARCHAR(200)
);

-- The steps of a kind; task 1 is where a new process starts.
CREATE TABLE oa_tasks (
  wf_id     INT NOT NULL REFERENCES oa_flows (wf_id),
  task_id   INT NOT NULL,
  task_name VARCHAR(100) NOT NULL,
  PRIMARY KEY (wf_id, task_id)
);

-- Where a step may send a process: to task to_task, handled by user_ids (LinkIDs, "a,b").
-- A step without routes is the last one: sending finishes the process.
CREATE TABLE oa_routes (
  rt_id     INT PRIMARY KEY,
  wf_id     INT NOT NULL,
  from_task INT NOT NULL,
  to_task   INT NOT NULL,
  rt_name   VARCHAR(100) NOT NULL,
  user_ids  VARCHAR(100) NOT NULL
);

-- The form of a kind (Field_info). name is the key of the value in the process's doc.
CREATE TABLE oa_fields (
  id          INT PRIMARY KEY,
  wf_id       INT NOT NULL REFERENCES oa_flows (wf_id),
  ctrl_name   VARCHAR(40) NOT NULL,
  ctrl_type   VARCHAR(20) NOT NULL,
  name        VARCHAR(40) NOT NULL,
  label       VARCHAR(100) NOT NULL,
  allow_null  VARCHAR(1) NOT NULL,
  value_type  VARCHAR(20) NOT NULL,
  pop_win     VARCHAR(20) NOT NULL,
  edit_flag   VARCHAR(1) NOT NULL,
  hide_flag   VARCHAR(1) NOT NULL,
  field_order INT NOT NULL,
  linkfield   VARCHAR(40) NOT NULL
);

-- Choices of const fields (Const_info) and of dynamic fields (Dynamic_info), by ctrl_name.
CREATE TABLE oa_consts (
  ctrl_name VARCHAR(40) NOT NULL,
  cvalue    VARCHAR(40) NOT NULL,
  label     VARCHAR(100) NOT NULL
);
CREATE TABLE oa_dynamics (
  ctrl_name VARCHAR(40) NOT NULL,
  id        VARCHAR(40) NOT NULL,
  name      VARCHAR(100) NOT NULL
);

-- Processes. doc: the form's values as a JSON object (field name -> value). status 2 open,
-- 3 finished. cur_*: where it waits now; prev_*: who sent it there (NULL: it can't be returned).
CREATE SEQUENCE oa_act_seq START WITH 2000;
CREATE TABLE oa_acts (
  act_id      INT PRIMARY KEY,
  wf_id       INT NOT NULL REFERENCES oa_flows (wf_id),
  title       VARCHAR(200) NOT NULL,
  create_user INT NOT NULL,
  create_date TIMESTAMP NOT NULL,
  status      INT NOT NULL,
  cur_task    INT NOT NULL,
  cur_user    INT NOT NULL,
  send_user   INT NOT NULL,
  send_date   TIMESTAMP NOT NULL,
  prev_task   INT,
  prev_user   INT,
  doc         VARCHAR(4000) NOT NULL
);

-- Advice a handler wrote at a step, kept while the process waits there (Huiqian_info).
CREATE TABLE oa_advices (
  act_id  INT NOT NULL,
  task_id INT NOT NULL,
  user_id INT NOT NULL,
  content VARCHAR(1000),
  attdate VARCHAR(40),
  PRIMARY KEY (act_id, task_id, user_id)
);

-- What was done: one row each time a handler sends or returns a process (cmd 005).
CREATE TABLE oa_tracks (
  id        INT AUTO_INCREMENT PRIMARY KEY,
  act_id    INT NOT NULL,
  task_name VARCHAR(100) NOT NULL,
  user_id   INT NOT NULL,
  content   VARCHAR(1000),
  done_date TIMESTAMP NOT NULL
);

-- Attachments of a process: attach_id is the id of the stored file (cmd 021).
CREATE TABLE oa_attachs (
  attach_id   VARCHAR(40) PRIMARY KEY,
  act_id      INT NOT NULL,
  attach_name VARCHAR(200) NOT NULL,
  server_name VARCHAR(200) NOT NULL
);

-- A process as the lists show it (Process): one JSON object a row.
CREATE VIEW oa_process AS
SELECT a.act_id, a.status, a.create_user, a.cur_user, a.send_date, a.wf_id, a.title, a.create_date,
  JSON_OBJECT(
    'ACT_TITLE': a.title, 'th_name': t.task_name, 'act_id': a.act_id, 'wf_id': a.wf_id,
    'act_task': a.cur_task, 'act_senddate': FORMATDATETIME(a.send_date, 'yyyy-MM-dd HH:mm'),
    'flowno': 'LC' || a.act_id, 'wf_name': f.wf_name, 'doc_id': a.act_id,
    'act_createdate': FORMATDATETIME(a.create_date, 'yyyy-MM-dd HH:mm'),
    'sendusername': s.UserName, 'ACT_FIRSTUSER': a.create_user, 'ACT_SENDUSER': a.send_user,
    'ACT_TITLE_ORGAN': c.OrgInfo, 'org_firstuser': c.UserName, 'bRead1': 0) AS json
FROM oa_acts a
JOIN oa_flows f ON f.wf_id = a.wf_id
JOIN oa_tasks t ON t.wf_id = a.wf_id AND t.task_id = a.cur_task
JOIN users s ON s.LinkID = a.send_user
JOIN users c ON c.LinkID = a.create_user;

-- A person as the pickers show them (UserInfo).
CREATE VIEW oa_user AS
SELECT LinkID, UserName, OrgOnlyid,
  JSON_OBJECT('ID': CAST(LinkID AS VARCHAR), 'LinkID': CAST(LinkID AS VARCHAR), 'OnlyID': UserOnlyid,
    'Name': UserName, 'OrgInfo': OrgInfo, 'PostInfo': PostInfo) AS json
FROM users;
