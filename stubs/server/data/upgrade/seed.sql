-- Part upgrade (issue 10). zhangsan (U0001) and lisi (U0002) are part start's.

-- zhangsan raised G001 (open) and G002 (closed) to lisi; lisi raised G003 to zhangsan.
INSERT INTO upgrades VALUES
  ('G001', 'DB-2026-001', 'U0001', 'U0002', '工单管理', '工单超时未处理', '三号楼报修两天未派工',
   TIMESTAMP '2026-11-20 09:30:00', 'WorkOrder.aspx?id=', 'P1001', '0'),
  ('G002', 'DB-2026-002', 'U0001', 'U0002', '巡检管理', '巡检漏检', '十月份地下车库漏检两次',
   TIMESTAMP '2026-10-12 14:00:00', 'Routine.aspx?id=', 'P1002', '1'),
  ('G003', 'DB-2026-003', 'U0002', 'U0001', '任务管理', '保洁质量整改', '大堂地面保洁不到位',
   TIMESTAMP '2026-11-25 08:15:00', 'Task.aspx?id=', 'P1003', '0');
INSERT INTO upgrade_records (upgradeOnlyid, UserOnlyid, checkContent, checkResult, checkTime) VALUES
  ('G001', 'U0002', '已安排维修人员', '0', TIMESTAMP '2026-11-21 10:00:00'),
  ('G002', 'U0001', '已补检', '1', TIMESTAMP '2026-10-20 16:00:00');

INSERT INTO evaluation_flow VALUES
  (1, '项目部评价', 'U0002'), (2, '部门审核', 'U0001'), (3, '分管领导审批', 'U0002'), (4, '已完成', NULL);

-- E001 waits for zhangsan (step 2); zhangsan passed E002 on to step 3.
INSERT INTO evaluations VALUES
  ('E001', '2026-11', '综合办公室', '大楼保洁服务合同', '洁净物业公司', '办公楼日常保洁',
   10, 3000.00, 1698.11, 10, 3000.00, 1698.11, '地面有污渍', 45, 200.00, '垃圾清运不及时', 40, 300.00,
   '合格', '加强巡查', '是', 2),
  ('E002', '2026-10', '工程部', '电梯维保合同', '安达电梯公司', '电梯月度维保',
   4, 2500.00, 566.04, 4, 2500.00, 566.04, '无', 50, 0.00, '无', 48, 0.00,
   '优秀', '保持', '否', 3);
INSERT INTO evaluation_process (Onlyid, UserOnlyid, ApprovalOpinion, OperationTime) VALUES
  ('E001', 'U0002', '服务基本达标', TIMESTAMP '2026-12-02 09:00:00'),
  ('E002', 'U0002', '维保及时', TIMESTAMP '2026-11-03 09:00:00'),
  ('E002', 'U0001', '同意', TIMESTAMP '2026-11-04 15:00:00');

-- E001's attachments (downloads cmd=100 serve them by id).
INSERT INTO files VALUES ('EVA01', '2026-11保洁评价表.pdf', STRINGTOUTF8('%PDF-1.4 评价表'));
INSERT INTO files VALUES ('EVA02', '保洁现场.png', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000194944415478DA63E8CD4BFE4F0966183560D4805103868B01008E845D1FFEDB1FF20000000049454E44AE426082');
INSERT INTO evaluation_attach VALUES ('E001', 'EVA01'), ('E001', 'EVA02');

-- zhangsan's claims: BX01 under approval, BX02 a draft (not yet submitted); BX03 is lisi's.
INSERT INTO expense_accounts VALUES
  ('BX01', 'U0001', TIMESTAMP '2026-11-05 10:20:00', '差旅费', '张三', '北京出差', '审批中'),
  ('BX02', 'U0001', TIMESTAMP '2026-12-01 08:45:00', '办公费', '张三', '打印纸', '草稿'),
  ('BX03', 'U0002', TIMESTAMP '2026-11-15 11:00:00', '招待费', '李四', '客户接待', '审批中');
INSERT INTO expense_details VALUES
  ('BX01', 1, '差旅费-交通', '往返高铁', 0.00, 1106.00, 8894.00),
  ('BX01', 2, '差旅费-住宿', '酒店两晚', 36.00, 636.00, 4364.00),
  ('BX02', 1, '办公费', 'A4打印纸', 13.00, 113.00, 2887.00),
  ('BX03', 1, '招待费', '工作餐', 0.00, 480.00, 1520.00);
INSERT INTO expense_approvals VALUES
  ('BX01', 'U0002', '部门审核', '同意', TIMESTAMP '2026-11-06 09:10:00'),
  ('BX01', 'U0001', '财务审核', '票据齐全', TIMESTAMP '2026-11-07 14:30:00');
