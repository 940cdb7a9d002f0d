-- Part meeting. zhangsan (LinkID 1) promotes M1 (lisi invited) and is invited to M2 (not yet
-- confirmed) and M3 (yesterday, confirmed). Upcoming meetings are tomorrow.
INSERT INTO meeting_types VALUES
  ('T1', '例会', '5BCAB7'),
  ('T2', '培训', 'F5A623'),
  ('T3', '评审', '4A90E2');

INSERT INTO meeting_rooms VALUES
  ('R1', '一号会议室', '3F', '5BCAB7', 20, '有', '有'),
  ('R2', '二号会议室', '5F', 'F5A623', 10, '有', '无'),
  ('R3', '多功能厅', '1F', '4A90E2', 100, '无', '有');

INSERT INTO meetings VALUES
  ('M1', '项目例会', '本周进度', 'T1', FORMATDATETIME(DATEADD(DAY, 1, CURRENT_DATE), 'yyyy-MM-dd'),
   '09:00', '10:00', 'R1', 'U0001'),
  ('M2', '安全培训', '消防安全', 'T2', FORMATDATETIME(DATEADD(DAY, 1, CURRENT_DATE), 'yyyy-MM-dd'),
   '14:00', '16:00', 'R2', 'U0002'),
  ('M3', '方案评审', '改造方案', 'T3', FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'yyyy-MM-dd'),
   '10:00', '11:00', 'R3', 'U0002');

INSERT INTO meeting_attendees VALUES
  ('M1', 2, FALSE),
  ('M2', 1, FALSE), ('M2', 2, TRUE),
  ('M3', 1, TRUE);
