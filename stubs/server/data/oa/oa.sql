-- Part oa: the OA commands (see StubServer's javadoc). user = the signed-in LinkID.
-- 006, 007 and 008 take apart posted JSON: Java handlers (OaCmds), over the same tables.

-- cmd: 000
-- Login: the user (LoginInfo.User, mapped as the app's own login maps it), or error 1.
SELECT CASE WHEN u.LinkID IS NULL THEN 1 ELSE 0 END AS error,
  CASE WHEN u.LinkID IS NOT NULL THEN JSON_OBJECT('id': u.LinkID, 'loginName': u.UserId,
    'userName': u.UserName, 'deptId': 0, 'deptName': u.OrgOnlyid, 'organId': 0, 'organKey': u.OrgInfo,
    'dutyId': 0, 'isPlurality': 0, 'roleId': 0, 'sTPS': '100') END AS data
FROM (VALUES 1) d LEFT JOIN users u ON u.account = :user AND u.password = :password;

-- cmd: 001
-- The kinds of process that can be started.
SELECT JSON_ARRAYAGG(JSON_OBJECT('wf_id': wf_id, 'wf_name': wf_name) ORDER BY wf_id) AS data FROM oa_flows;

-- cmd: 002
-- A page of a list: Folder 1 to do, 4 taken part in, 6 started; newest first.
SELECT JSON_ARRAYAGG(p.json ORDER BY p.send_date DESC, p.act_id DESC) AS data FROM (
  SELECT * FROM oa_process
  WHERE (:Folder = '1' AND cur_user = :user AND status = 2)
     OR (:Folder = '4' AND act_id IN (SELECT act_id FROM oa_tracks WHERE user_id = :user))
     OR (:Folder = '6' AND create_user = :user)
  ORDER BY send_date DESC, act_id DESC
  OFFSET CAST(:from AS INT) ROWS FETCH NEXT CAST(:howmany AS INT) ROWS ONLY) p;

-- cmd: 003
-- A process with its form, the user's advice at this step, attachments and choices.
SELECT JSON_OBJECT(
  'Act_id': a.act_id,
  'subFrame': REPLACE(f.sub_frame, ';', ';' || :_base),
  'Act_info': JSON_ARRAY(JSON_OBJECT('ACT_ID': a.act_id, 'WF_ID': a.wf_id, 'DOC_ID': a.act_id,
    'ACT_TASK': a.cur_task, 'ACT_FIRSTUSER': a.create_user, 'ACT_SENDUSER': a.send_user, 'Organ_id': 0,
    'ACT_TITLE': a.title, 'FlowNO': 'LC' || a.act_id,
    'ACT_CREATEDATE': FORMATDATETIME(a.create_date, 'yyyy-MM-dd HH:mm'),
    'ACT_SENDDATE': FORMATDATETIME(a.send_date, 'yyyy-MM-dd HH:mm'))),
  'wfback_flag': CASE WHEN a.prev_task IS NULL OR a.status <> 2 THEN '0' ELSE '1' END,
  'Doc_info': JSON_ARRAY(a.doc FORMAT JSON),
  'Field_info': (SELECT JSON_ARRAYAGG(JSON_OBJECT('ID': id, 'ctrl_name': ctrl_name, 'ctrl_type': ctrl_type,
      'name': name, 'EXPLAIN': label, 'allow_null': allow_null, 'type': value_type, 'VALUE_TYPE': value_type,
      'VALUE_SCOPE': '', 'DECIMALLEN': 0, 'CanQuery': 0, 'popWin': pop_win, 'editFlag': edit_flag,
      'hideFlag': hide_flag, 'fieldOrder': field_order, 'linkfield': linkfield) ORDER BY field_order)
    FROM oa_fields WHERE wf_id = a.wf_id),
  'Huiqian_info': JSON_ARRAY(JSON_OBJECT('ID': 0, 'User_id': CAST(:user AS INT), 'task_name': t.task_name,
    'ACT_ID': CAST(a.act_id AS VARCHAR), 'Content': COALESCE(h.content, ''), 'AttachIDS': '',
    'attdate': COALESCE(h.attdate, ''), 'bEdit': 1, 'task_id': a.cur_task)),
  'docuser_info': CASE WHEN a.cur_user = :user AND a.status = 2 THEN '0' ELSE '1' END,
  'Attach_info': COALESCE((SELECT JSON_ARRAYAGG(JSON_OBJECT('attach_id': attach_id, 'attach_name': attach_name,
      'server_name': server_name) ORDER BY attach_id) FROM oa_attachs WHERE act_id = a.act_id), JSON '[]'),
  'Dynamic_info': COALESCE((SELECT JSON_OBJECTAGG(KEY g.ctrl_name VALUE (SELECT JSON_ARRAYAGG(
      JSON_OBJECT('id': d.id, 'name': d.name) ORDER BY d.id) FROM oa_dynamics d WHERE d.ctrl_name = g.ctrl_name))
    FROM oa_fields g WHERE g.wf_id = a.wf_id AND g.value_type = 'dynamic'), JSON '{}'),
  'Const_info': COALESCE((SELECT JSON_ARRAYAGG(JSON_OBJECT('ctrl_name': ctrl_name, 'value': cvalue,
      'explain': label) ORDER BY ctrl_name, cvalue) FROM oa_consts
    WHERE ctrl_name IN (SELECT ctrl_name FROM oa_fields WHERE wf_id = a.wf_id)), JSON '[]')) AS data
FROM oa_acts a
JOIN oa_flows f ON f.wf_id = a.wf_id
JOIN oa_tasks t ON t.wf_id = a.wf_id AND t.task_id = a.cur_task
LEFT JOIN oa_advices h ON h.act_id = a.act_id AND h.task_id = a.cur_task AND h.user_id = :user
WHERE a.act_id = :act_id;

-- cmd: 005
-- The track: the step it waits at (while open), then what each handler did, newest first.
SELECT JSON_OBJECT('track_info': JSON_ARRAYAGG(JSON_OBJECT('user_name': u.UserName, 'task_name': x.task_name,
    'Content': x.content, 'attdate': FORMATDATETIME(x.d, 'yyyy-MM-dd HH:mm')) ORDER BY x.d DESC, x.ord DESC)) AS data
FROM (
  SELECT task_name, user_id, content, done_date AS d, id AS ord FROM oa_tracks WHERE act_id = :act_id
  UNION ALL
  SELECT t.task_name, a.cur_user, '待办理', a.send_date, 2147483647
  FROM oa_acts a JOIN oa_tasks t ON t.wf_id = a.wf_id AND t.task_id = a.cur_task
  WHERE a.act_id = :act_id AND a.status = 2) x
JOIN users u ON u.LinkID = x.user_id;

-- cmd: 010
-- Starts a process of kind wf_id: it waits at the kind's first step, at its starter.
INSERT INTO oa_acts
SELECT NEXT VALUE FOR oa_act_seq, f.wf_id, :doc_title, :user, LOCALTIMESTAMP, 2, 1, :user, :user, LOCALTIMESTAMP,
  NULL, NULL, COALESCE((SELECT CAST(JSON_OBJECTAGG(KEY name VALUE '') AS VARCHAR) FROM oa_fields
    WHERE wf_id = f.wf_id), '{}')
FROM oa_flows f WHERE f.wf_id = :wf_id;
SELECT CASE WHEN MAX(act_id) IS NULL THEN 1 ELSE 0 END AS error,
  JSON_OBJECT('Act_id': MAX(act_id), 'create_msg': '流程创建成功') AS data
FROM oa_acts WHERE create_user = :user AND wf_id = :wf_id AND act_id >= 2000;

-- cmd: 012
-- People whose name holds username (and of department orgid when given).
SELECT JSON_OBJECT('user_info': COALESCE(JSON_ARRAYAGG(json ORDER BY LinkID), JSON '[]')) AS data FROM oa_user
WHERE UserName LIKE '%' || COALESCE(:username, '') || '%' AND (COALESCE(:orgid, '') = '' OR OrgOnlyid = :orgid);

-- cmd: 013
-- The departments under orgpid ("" = the top ones).
SELECT JSON_OBJECT('org_info': COALESCE(JSON_ARRAYAGG(JSON_OBJECT('ID': CAST(LinkID AS VARCHAR),
    'LinkID': CAST(LinkID AS VARCHAR), 'OnlyID': OrgOnlyid, 'Name': OrgName) ORDER BY LinkID), JSON '[]')) AS data
FROM orgs
WHERE (COALESCE(:orgpid, '') = '' AND ParentLinkID IS NULL) OR CAST(ParentLinkID AS VARCHAR) = :orgpid;

-- cmd: 015
-- Search the processes the user can see: of kind wf_id, todo 6 all / 2 open / 3 finished, by
-- starter's name, title and start time (yyyy/MM/dd HH:mm:ss).
SELECT JSON_OBJECT('result_list': COALESCE(JSON_ARRAYAGG(p.json ORDER BY p.send_date DESC, p.act_id DESC),
    JSON '[]')) AS data
FROM oa_process p JOIN users c ON c.LinkID = p.create_user
WHERE p.wf_id = :wf_id AND (:todo = '6' OR CAST(p.status AS VARCHAR) = :todo)
  AND (p.create_user = :user OR p.cur_user = :user
       OR p.act_id IN (SELECT act_id FROM oa_tracks WHERE user_id = :user))
  AND c.UserName LIKE '%' || COALESCE(:create_user, '') || '%'
  AND p.title LIKE '%' || COALESCE(:doc_title, '') || '%'
  AND (COALESCE(:s_date, '') = '' OR p.create_date >= PARSEDATETIME(:s_date, 'yyyy/MM/dd HH:mm:ss'))
  AND (COALESCE(:e_date, '') = '' OR p.create_date <= PARSEDATETIME(:e_date, 'yyyy/MM/dd HH:mm:ss'));

-- cmd: 016
-- How many processes wait for the user.
SELECT JSON_OBJECT('workflowCount': CAST(COUNT(*) AS VARCHAR)) AS data FROM oa_acts
WHERE cur_user = :user AND status = 2;

-- cmd: 017
-- Return: the process goes back to whoever sent it, with the advice (body); error 1 when the
-- user doesn't hold it or it has no sender to go back to.
SET @ok = (SELECT COUNT(*) FROM oa_acts WHERE act_id = :act_id AND cur_user = :user AND status = 2
  AND prev_task IS NOT NULL);
SET @back_to = (SELECT u.UserName FROM oa_acts a JOIN users u ON u.LinkID = a.prev_user WHERE a.act_id = :act_id);
INSERT INTO oa_tracks (act_id, task_name, user_id, content, done_date)
  SELECT a.act_id, t.task_name, a.cur_user, :body, LOCALTIMESTAMP
  FROM oa_acts a JOIN oa_tasks t ON t.wf_id = a.wf_id AND t.task_id = a.cur_task
  WHERE a.act_id = :act_id AND @ok = 1;
UPDATE oa_acts SET cur_task = prev_task, cur_user = prev_user, send_user = cur_user, send_date = LOCALTIMESTAMP,
  prev_task = NULL, prev_user = NULL
WHERE act_id = :act_id AND @ok = 1;
SELECT CASE WHEN @ok = 1 THEN 0 ELSE 1 END AS error,
  JSON_OBJECT('Act_id': :act_id, 'send_msg': CASE WHEN @ok = 1 THEN '已退回给' || @back_to ELSE '不能退回' END,
    'send_sign': CAST(@ok AS VARCHAR)) AS data;

-- cmd: 018
-- The people with these LinkIDs ("a,b").
SELECT JSON_OBJECT('user_info': COALESCE(JSON_ARRAYAGG(json ORDER BY LinkID), JSON '[]')) AS data FROM oa_user
WHERE LOCATE(',' || LinkID || ',', ',' || COALESCE(:linkids, '') || ',') > 0;

-- cmd: 022
-- The people of a department (orgid = OrgOnlyid).
SELECT JSON_OBJECT('user_info': COALESCE(JSON_ARRAYAGG(json ORDER BY LinkID), JSON '[]')) AS data FROM oa_user
WHERE OrgOnlyid = :orgid;
