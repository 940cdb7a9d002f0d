-- Part oa. zhangsan (LinkID 1) has two processes to do (1001, 1002), handled 1003/1004/1101-1125
-- earlier (27 he took part in) and started 1002 and 1003; lisi (2) is the other handler.
INSERT INTO oa_flows VALUES
  (1, '请假申请', NULL),
  (2, '采购申请', '采购明细;/files/caigou.html');

INSERT INTO oa_tasks VALUES
  (1, 1, '申请'), (1, 2, '部门审核'), (1, 3, '领导审批'),
  (2, 1, '申请'), (2, 2, '审批');

INSERT INTO oa_routes VALUES
  (1, 1, 1, 2, '部门审核(张三)', '1'),
  (2, 1, 1, 2, '部门审核(李四)', '2'),
  (3, 1, 2, 3, '领导审批(李四)', '2'),
  (4, 1, 2, 3, '领导审批(张三)', '1'),
  (5, 2, 1, 2, '审批(李四)', '2');

-- id, wf_id, ctrl_name, ctrl_type, name, label, allow_null, value_type, pop_win, edit_flag,
-- hide_flag, field_order, linkfield
INSERT INTO oa_fields VALUES
  (1, 1, 'c_reason', 'varchar', 'reason', '请假事由', '0', 'varchar', '', '1', '0', 1, ''),
  (2, 1, 'c_days', 'text', 'days', '天数', '1', 'text', '', '1', '0', 2, ''),
  (3, 1, 'c_start', 'date', 'start', '开始时间', '1', 'date', '', '1', '0', 3, ''),
  (4, 1, 'c_kind', 'const', 'kind', '请假类型', '0', 'const', '', '1', '0', 4, ''),
  (5, 1, 'c_level', 'dynamic', 'level', '紧急程度', '1', 'dynamic', '', '1', '0', 5, ''),
  (6, 1, 'c_notify', 'check', 'notify', '短信通知', '1', 'check', '', '1', '0', 6, ''),
  (7, 1, 'c_dept', 'varchar', 'dept', '所属部门', '1', 'varchar', 'P_org', '1', '0', 7, 'c_dept_id'),
  (8, 1, 'c_cc', 'varchar', 'cc', '抄送人', '1', 'varchar', 'P_user', '1', '0', 8, 'c_cc_ids'),
  (9, 1, 'c_applicant', 'session', 'applicant', '申请人', '1', 'session', '', '0', '0', 9, ''),
  (10, 1, 'c_dept_id', 'varchar', 'dept_id', '部门编号', '1', 'varchar', '', '1', '1', 10, ''),
  (11, 1, 'c_cc_ids', 'varchar', 'cc_ids', '抄送人编号', '1', 'varchar', '', '1', '1', 11, ''),
  (12, 1, 'c_uid', 'sessionID', 'uid', '经办人', '1', 'sessionID', '', '1', '1', 12, ''),
  (13, 2, 'c_item', 'varchar', 'item', '物品', '0', 'varchar', '', '1', '0', 1, ''),
  (14, 2, 'c_amount', 'varchar', 'amount', '金额', '1', 'varchar', '', '1', '0', 2, '');

INSERT INTO oa_consts VALUES ('c_kind', '1', '事假'), ('c_kind', '2', '病假'), ('c_kind', '3', '年假');
INSERT INTO oa_dynamics VALUES ('c_level', 'd1', '一般'), ('c_level', 'd2', '紧急');

INSERT INTO oa_acts VALUES
  (1001, 1, '李四的请假申请', 2, TIMESTAMP '2026-01-04 09:00:00', 2, 2, 1, 2, TIMESTAMP '2026-01-04 09:30:00', 1, 2,
   '{"reason":"家中有事","days":"3","start":"26-01-05   09:00","kind":"1","level":"d1","notify":"0","dept":"","cc":"","applicant":"李四","dept_id":"","cc_ids":"","uid":"2"}'),
  (1002, 2, '办公用品采购', 1, TIMESTAMP '2026-01-03 10:00:00', 2, 1, 1, 1, TIMESTAMP '2026-01-03 10:00:00', NULL, NULL,
   '{"item":"","amount":""}'),
  (1003, 1, '张三的请假申请', 1, TIMESTAMP '2025-12-01 09:00:00', 3, 3, 2, 2, TIMESTAMP '2025-12-02 09:00:00', 2, 2,
   '{"reason":"年假","days":"1","start":"","kind":"3","level":"d1","notify":"0","dept":"","cc":"","applicant":"张三","dept_id":"","cc_ids":"","uid":"1"}'),
  (1004, 1, '李四的调休申请', 2, TIMESTAMP '2025-12-20 09:00:00', 2, 3, 2, 1, TIMESTAMP '2025-12-21 09:00:00', 2, 1,
   '{"reason":"调休","days":"1","start":"","kind":"1","level":"d1","notify":"0","dept":"","cc":"","applicant":"李四","dept_id":"","cc_ids":"","uid":"2"}');

-- 25 finished processes of lisi's that zhangsan approved: a second page of 我的参与.
INSERT INTO oa_acts SELECT 1100 + x, 1, '李四的请假申请' || x, 2, TIMESTAMP '2025-06-01 09:00:00' + x DAY, 3, 3, 2, 1,
  TIMESTAMP '2025-06-01 10:00:00' + x DAY, 2, 1, '{}' FROM SYSTEM_RANGE(1, 25);
INSERT INTO oa_tracks (act_id, task_name, user_id, content, done_date)
  SELECT 1100 + x, '部门审核', 1, '同意', TIMESTAMP '2025-06-01 10:00:00' + x DAY FROM SYSTEM_RANGE(1, 25);

INSERT INTO oa_tracks (act_id, task_name, user_id, content, done_date) VALUES
  (1001, '申请', 2, '请审批', TIMESTAMP '2026-01-04 09:30:00'),
  (1003, '申请', 1, '请审批', TIMESTAMP '2025-12-01 10:00:00'),
  (1003, '部门审核', 2, '同意', TIMESTAMP '2025-12-02 09:00:00'),
  (1004, '申请', 2, '请审批', TIMESTAMP '2025-12-20 10:00:00'),
  (1004, '部门审核', 1, '同意', TIMESTAMP '2025-12-21 09:00:00');

-- The leave note of 1001 (a small PDF) and the purchase detail page of flow 2.
INSERT INTO files VALUES ('att-1001', '请假条.pdf', STRINGTOUTF8('%PDF-1.4
% leave note
%%EOF'));
INSERT INTO oa_attachs VALUES ('att-1001', 1001, '请假条.pdf', '请假条.pdf');
INSERT INTO files VALUES ('oa-caigou', 'caigou.html', STRINGTOUTF8('<html><body>采购明细</body></html>'));
