-- Part routine. RTASK01 is the sheet of the work-order part's inspection order; its window is
-- open (yesterday to tomorrow). 01 and 02 are online points, 03 an offline one, 04 is on RTASK02.
INSERT INTO rt_points VALUES
  ('RP000001-0000-0000-0000-000000000001', '04A1B2C3', '一号楼消防泵房', '0'),
  ('RP000001-0000-0000-0000-000000000002', '04B2C3D4', '二号楼屋顶水箱', '0'),
  ('RP000001-0000-0000-0000-000000000003', '04C3D4E5', '地下车库配电间', '1'),
  ('RP000001-0000-0000-0000-000000000004', '04D4E5F6', '三号楼电梯机房', '0');

INSERT INTO rt_tasks VALUES
  ('RTASK01', 'XJ20240510', '消防设施巡检线', '消防设施月度巡检', DATEADD('DAY', -1, CURRENT_DATE),
   DATEADD('DAY', 1, CURRENT_DATE), '1'),
  ('RTASK02', 'XJ20240501', '电梯巡检线', '电梯日常巡检', TIMESTAMP '2024-05-01 08:00:00',
   TIMESTAMP '2024-05-01 10:00:00', '1');

INSERT INTO rt_records (recorderOnlyid, taskOnlyid, pointOnlyid, sort, checker, checkTime, abnormal,
  checkPic, servicetypeonlyid, workeronlyid) VALUES
  ('RR01', 'RTASK01', 'RP000001-0000-0000-0000-000000000001', 1, NULL, NULL, NULL, NULL, NULL, NULL),
  ('RR02', 'RTASK01', 'RP000001-0000-0000-0000-000000000002', 2, 'U0001',
   DATEADD('HOUR', -1, LOCALTIMESTAMP(0)), '1', '', 'RS01', 'U0002'),
  ('RR03', 'RTASK01', 'RP000001-0000-0000-0000-000000000003', 3, NULL, NULL, NULL, NULL, NULL, NULL),
  ('RR04', 'RTASK02', 'RP000001-0000-0000-0000-000000000004', 1, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO rt_subjects VALUES
  ('RS-P1', 'RP000001-0000-0000-0000-000000000001', 1, '水泵压力(MPa)', '1'),
  ('RS-P2', 'RP000001-0000-0000-0000-000000000001', 2, '阀门状态', '2'),
  ('RS-C1', 'RP000001-0000-0000-0000-000000000003', 1, '配电柜指示灯', '2');
INSERT INTO rt_subject_options VALUES
  ('RS-P2', 1, '开启'), ('RS-P2', 2, '关闭'),
  ('RS-C1', 1, '正常'), ('RS-C1', 2, '不亮');

INSERT INTO rt_service_types VALUES ('RS01', '消防维修'), ('RS02', '电气维修');
