-- Part start. Test account: zhangsan / 123456 (lisi / 123456 to hand work on to).
INSERT INTO orgs VALUES
  ('ORG00', 100, '总公司', NULL),
  ('ORG01', 101, '综合办公室', 100),
  ('ORG02', 102, '工程部', 100);

INSERT INTO users VALUES
  ('U0001', 1, 'zhangsan', '123456', 'zhangsan', '张三', 'ORG01', '综合办公室', 'P01', '主管',
   'files/zhangsan.png', '13800000001', '021-55500001', '', 'zhangsan@example.com'),
  ('U0002', 2, 'lisi', '123456', 'lisi', '李四', 'ORG02', '工程部', 'P02', '工程师',
   '', '13800000002', '021-55500002', '', 'lisi@example.com');

-- versionCode 1 and versionName 1.0 are the manifest's.
INSERT INTO app_version VALUES ('001', '1'), ('002', '1.0'), ('003', '0');

-- zhangsan's photo: a 16x16 steel-blue PNG.
INSERT INTO files VALUES ('photo-U0001', 'zhangsan.png',
  X'89504E470D0A1A0A0000000D494844520000001000000010080200000090916836000000164944415478DA63706BDA42126218D530AA61F86A0000971B7C1076A9107F0000000049454E44AE426082');
