-- Part main.
INSERT INTO notices VALUES
  ('N001', '关于春节放假的通知', TIMESTAMP '2026-12-01 09:00:00'),
  ('N002', '年度消防演练安排', TIMESTAMP '2026-12-10 14:30:00');
INSERT INTO notice_reads VALUES ('N001', 'U0001');

INSERT INTO phonebook VALUES ('PB01', 'U0001', 1), ('PB02', 'U0002', 2);

-- The newer app package the update row downloads, and the privacy agreement page.
INSERT INTO files VALUES ('app-apk', 'sfpm.apk', STRINGTOUTF8('app package'));
INSERT INTO files VALUES ('privacy', 'privacy.html', STRINGTOUTF8('<html><body>隐私协议</body></html>'));
