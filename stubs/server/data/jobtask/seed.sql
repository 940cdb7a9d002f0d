-- Part jobtask. zhangsan (U0001) and lisi (U0002) work in both projects' orders; zhangsan holds
-- an order in each state he can act on (JT001-JT006, JT009 needs no check, revisit or signature),
-- one closed (JT007), one to dispatch (JT008), and three with work sheets: JT101 and JT102 open
-- the meter and routine parts' sheet screens, JT103 a plan task.
INSERT INTO orgs VALUES
  ('PRJ01', 701, '阳光花园项目', 100),
  ('PRJ02', 702, '滨江大厦项目', 100);

INSERT INTO jt_members VALUES ('PRJ01', 'U0001'), ('PRJ01', 'U0002'), ('PRJ02', 'U0001');

INSERT INTO jt_service_types VALUES
  ('ST01', 'PRJ01', '维修'), ('ST02', 'PRJ01', '保洁'), ('ST03', 'PRJ02', '安保');

INSERT INTO jt_areas VALUES
  ('AR01', 'PRJ01', '1号楼大堂'), ('AR02', 'PRJ01', '2号楼电梯厅'), ('AR03', 'PRJ01', '地下车库'),
  ('AR04', 'PRJ02', '滨江大厦大堂');

INSERT INTO jt_states VALUES
  (0, '待派单'), (1, '待确认'), (2, '待到场'), (3, '处理中'), (4, '检查中'), (5, '待回访'),
  (6, '已完工'), (7, '已封闭');

INSERT INTO jt_orders (onlyid, taskid, tasktype, state, OrgOnlyid, poster, postTime, appealDesc, taskDesc,
  appealPhotoAddr, taskFinishDate, serviceTypeOnlyid, areaOnlyid, operator, assistor, dispatcher,
  revisitFlag, checkFlag, signFlag, flowTypename, workSheetOnlyid, workSheetAddressAPP) VALUES
  ('JT001', 'GD000001', '临时工单', 1, 'PRJ01', 'U0002', '2024-05-06 08:10:00', '1号楼大堂灯不亮', '更换大堂灯管',
   'jt-photo1.png', '2024-05-06', 'ST01', 'AR01', 'U0001', NULL, NULL, '0', '0', '0', '', '', ''),
  ('JT002', 'GD000002', '临时工单', 2, 'PRJ01', 'U0002', '2024-05-06 09:20:00', '2号楼电梯厅地面积水', '清理积水',
   '', '2024-05-06', 'ST02', 'AR02', 'U0001', NULL, NULL, '0', '0', '0', '', '', ''),
  ('JT003', 'GD000003', '临时工单', 3, 'PRJ01', 'U0002', '2024-05-06 10:30:00', '地下车库排水沟堵塞', '疏通排水沟',
   '', '2024-05-07', 'ST01', 'AR03', 'U0001', 'U0002', 'U0002', '1', '1', '1', '', '', ''),
  ('JT004', 'GD000004', '临时工单', 4, 'PRJ01', 'U0001', '2024-05-05 08:00:00', '1号楼大堂门禁失灵', '维修门禁',
   '', '2024-05-05', 'ST01', 'AR01', 'U0002', NULL, 'U0001', '1', '1', '0', '', '', ''),
  ('JT005', 'GD000005', '临时工单', 5, 'PRJ01', 'U0001', '2024-05-04 08:00:00', '2号楼电梯按钮损坏', '更换按钮',
   '', '2024-05-04', 'ST01', 'AR02', 'U0002', NULL, 'U0001', '1', '0', '0', '', '', ''),
  ('JT006', 'GD000006', '临时工单', 6, 'PRJ01', 'U0001', '2024-05-03 08:00:00', '地下车库照明不足', '加装灯具',
   '', '2024-05-03', 'ST01', 'AR03', 'U0002', NULL, NULL, '0', '0', '0', '', '', ''),
  ('JT007', 'GD000007', '临时工单', 7, 'PRJ01', 'U0001', '2024-05-02 08:00:00', '大堂地面打蜡', '地面打蜡',
   '', '2024-05-02', 'ST02', 'AR01', 'U0002', NULL, NULL, '0', '0', '0', '', '', ''),
  ('JT008', 'GD000008', '临时工单', 0, 'PRJ01', 'U0002', '2024-05-06 11:00:00', '2号楼电梯异响', '2号楼电梯异响',
   'jt-photo1.png', '', NULL, NULL, NULL, NULL, NULL, '0', '0', '0', '', '', ''),
  ('JT009', 'GD000009', '临时工单', 3, 'PRJ01', 'U0002', '2024-05-06 11:30:00', '3号楼门口路灯闪烁', '更换路灯',
   '', '2024-05-08', 'ST01', 'AR01', 'U0001', NULL, NULL, '0', '0', '0', '', '', ''),
  ('JT101', 'GD000101', '计划工单', 3, 'PRJ01', 'U0002', '2024-05-06 07:00:00', '五月水电表抄表', '抄读1号楼水电表',
   '', '2024-05-10', 'ST01', 'AR01', 'U0001', NULL, NULL, '0', '0', '0', '抄表工单', 'MSHEET01',
   'com.employee.sfpm.meter.MeterSheetList'),
  ('JT102', 'GD000102', '计划工单', 3, 'PRJ01', 'U0002', '2024-05-06 07:10:00', '消防设施月度巡检', '巡检消防设施',
   '', '2024-05-10', 'ST01', 'AR03', 'U0001', NULL, NULL, '0', '0', '0', '巡检工单', 'RTASK01',
   'com.employee.sfpm.routine.RoutineCheckList'),
  ('JT103', 'GD000103', '计划工单', 3, 'PRJ01', 'U0002', '2024-05-06 07:20:00', '大堂日常保洁', '按计划保洁大堂',
   '', '2024-05-06', 'ST02', 'AR01', 'U0001', NULL, NULL, '0', '0', '0', '日常工单', 'DT001',
   'com.employee.sfpm.jobtask.DailyTaskDetail');

UPDATE jt_orders SET evaluateTime = '2024-05-03 09:00:00', evaluateScore = '4.0', evaluateDescribe = '处理及时'
WHERE onlyid = 'JT007';

INSERT INTO jt_checks VALUES ('CK001', 'JT004', 'U0001', NULL);

INSERT INTO jt_opers (taskOnlyid, operType, operator, operDesc, operTime, operPic) VALUES
  ('JT004', '发起', 'U0001', '1号楼大堂门禁失灵', '2024-05-05 08:00:00', ''),
  ('JT004', '完工', 'U0002', '已更换门禁读卡器', '2024-05-05 15:30:00', 'jt-photo1.png');

INSERT INTO jt_daily VALUES ('DT001', 'RC000001', '大堂日常保洁', 'ST02', '早班', 'AR01', 'U0001');
INSERT INTO jt_daily_steps VALUES
  ('DT001', 1, '08:00-09:00', '清扫大堂地面', '地面无垃圾'),
  ('DT001', 2, '09:00-10:00', '擦拭玻璃门', '玻璃无手印');

-- A 16x16 green picture: the photos of JT001, JT008 and JT004's finish.
INSERT INTO files VALUES ('jt-photo1', 'jt-photo1.png',
  X'89504e470d0a1a0a0000000d49484452000000100000001008060000001ff3ff61000000194944415478da63d0ab35fa4f0966183560d4805103868b010008aadc108470a7b40000000049454e44ae426082');
