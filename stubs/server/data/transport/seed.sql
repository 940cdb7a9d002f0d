-- Part transport. zhangsan (U0001) runs TO001 (patient 王五, wristband ZY1001: 急诊科 -> 放射科)
-- and the loop orders TO002 (nothing scanned yet) and TO009 (all scanned, 1 whole blood left);
-- TO003-TO005 are open; TO006 was done today, TO007 a year ago, the loop TO010 two years ago;
-- lisi runs TO008.
INSERT INTO transport_depts VALUES
  ('D01', '急诊科', '04A1B2C1'),
  ('D02', '放射科', '04A1B2C2'),
  ('D03', '检验科', '04A1B2C3'),
  ('D04', '心内科', '04A1B2C4'),
  ('D05', '骨科', '04A1B2C5');

INSERT INTO transport_orders (Onlyid, Number, OrderType, TransportType, TransportTool, WorkHour, Level,
  StartDept, ArrivalDept, BedNumber, PatientName, HospitalID, LoopName, AppointmentTime, CheckUps, Remark,
  State, Worker, CompleteTime) VALUES
  ('TO001', 'YS001', '普通', '病人检查', '平车', '30分钟', '紧急', 'D01', 'D02', '12床', '王五', 'ZY1001', NULL,
   TIMESTAMP '2024-05-06 08:30:00', 'CT', '需吸氧', 1, 'U0001', NULL),
  ('TO002', 'XH001', '循环', '标本', '标本箱', '60分钟', '普通', NULL, NULL, '', '', NULL, '标本一线',
   TIMESTAMP '2024-05-06 09:00:00', '', '', 1, 'U0001', NULL),
  ('TO003', 'YS003', '普通', '病人检查', '轮椅', '30分钟', '普通', 'D04', 'D02', '3床', '赵六', 'ZY1003', NULL,
   TIMESTAMP '2024-05-06 10:00:00', 'X光', '', 0, NULL, NULL),
  ('TO004', 'YS004', '普通', '送标本', '标本箱', '20分钟', '普通', 'D05', 'D03', '', '', NULL, NULL,
   TIMESTAMP '2024-05-06 10:30:00', '', '', 0, NULL, NULL),
  ('TO005', 'YS005', '普通', '病人转科', '平车', '40分钟', '紧急', 'D01', 'D04', '8床', '孙七', 'ZY1005', NULL,
   TIMESTAMP '2024-05-06 11:00:00', '', '', 0, NULL, NULL),
  ('TO006', 'YS006', '普通', '病人检查', '轮椅', '30分钟', '普通', 'D04', 'D02', '5床', '周八', 'ZY1006', NULL,
   TIMESTAMP '2024-05-05 08:00:00', '', '', 2, 'U0001', CURRENT_TIMESTAMP),
  ('TO007', 'YS007', '普通', '病人检查', '轮椅', '30分钟', '普通', 'D05', 'D02', '6床', '吴九', 'ZY1007', NULL,
   TIMESTAMP '2023-05-05 08:00:00', '', '', 2, 'U0001', DATEADD(YEAR, -1, CURRENT_TIMESTAMP)),
  ('TO008', 'YS008', '普通', '病人检查', '轮椅', '30分钟', '普通', 'D05', 'D02', '7床', '郑十', 'ZY1008', NULL,
   TIMESTAMP '2024-05-06 08:00:00', '', '', 1, 'U0002', NULL),
  ('TO009', 'XH002', '循环', '标本', '标本箱', '60分钟', '普通', NULL, NULL, '', '', NULL, '标本二线',
   TIMESTAMP '2024-05-06 13:00:00', '', '', 1, 'U0001', NULL),
  ('TO010', 'XH003', '循环', '标本', '标本箱', '60分钟', '普通', NULL, NULL, '', '', NULL, '标本一线',
   TIMESTAMP '2022-05-06 09:00:00', '', '', 2, 'U0001', DATEADD(YEAR, -2, CURRENT_TIMESTAMP));

INSERT INTO transport_process (OrderOnlyid, OperatingTime, OperatingDept, OperatingType, DeptOnlyid) VALUES
  ('TO001', TIMESTAMP '2024-05-06 08:00:00', '调度中心', 0, NULL),
  ('TO001', TIMESTAMP '2024-05-06 08:05:00', '张三', 1, NULL),
  ('TO003', TIMESTAMP '2024-05-06 09:30:00', '调度中心', 0, NULL),
  ('TO004', TIMESTAMP '2024-05-06 10:00:00', '调度中心', 0, NULL),
  ('TO005', TIMESTAMP '2024-05-06 10:30:00', '调度中心', 0, NULL);

INSERT INTO transport_loop_depts (Onlyid, OrderOnlyid, Sort, DeptOnlyid, Receives, ScanTime, WholeBlood) VALUES
  ('LR01', 'TO002', 1, 'D04', FALSE, NULL, 0),
  ('LR02', 'TO002', 2, 'D05', FALSE, NULL, 0),
  ('LR03', 'TO002', 3, 'D03', TRUE, NULL, 0),
  ('LR11', 'TO009', 1, 'D04', FALSE, TIMESTAMP '2024-05-06 13:10:00', 2),
  ('LR12', 'TO009', 2, 'D03', TRUE, TIMESTAMP '2024-05-06 13:30:00', 1),
  ('LR21', 'TO010', 1, 'D04', FALSE, TIMESTAMP '2022-05-06 09:10:00', 1),
  ('LR22', 'TO010', 2, 'D03', TRUE, TIMESTAMP '2022-05-06 09:30:00', 1);

INSERT INTO transport_phonebook VALUES
  (1, '张三', '13800000001'),
  (2, '李四', '13800000002'),
  (3, '王小明', '13900000003'),
  (4, '王大力', '');
