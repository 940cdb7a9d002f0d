-- Part main.
INSERT INTO notices VALUES
  ('N001', '关于春节放假的通知', TIMESTAMP '2026-12-01 09:00:00', '<p>春节放假七天，值班安排另行通知。</p>'),
  ('N002', '年度消防演练安排', TIMESTAMP '2026-12-10 14:30:00',
   '<p>12月20日上午十点在一号楼举行消防演练，请各部门准时参加。</p><p>附件：<a href="/files/drill-plan.pdf">消防演练方案</a></p>');
INSERT INTO notice_reads VALUES ('N001', 'U0001');

INSERT INTO phonebook VALUES ('PB01', 'U0001', 1), ('PB02', 'U0002', 2);

-- The newer app package the update row downloads, and the privacy agreement page.
INSERT INTO files VALUES ('app-apk', 'sfpm.apk', STRINGTOUTF8('app package'));
INSERT INTO files VALUES ('privacy', 'privacy.html', STRINGTOUTF8('<html><body>隐私协议</body></html>'));
INSERT INTO files VALUES ('drill-plan', 'drill-plan.pdf', STRINGTOUTF8('%PDF-1.4 消防演练方案'));
