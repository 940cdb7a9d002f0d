-- Part upgrade. zhangsan (U0001) and lisi (U0002) are part start's.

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

-- Purchase orders: every state is zhangsan's; SO1-SO3 wait for him in states 1-3 (SO2 is a
-- 单项工程, whose supplier comes from the temporary list); SO4 he approved, now finished.
INSERT INTO sorder_steps VALUES (1, '部门审批', 'U0001'), (2, '供方确定', 'U0001'), (3, '财务核算', 'U0001');
INSERT INTO sorder_items VALUES
  ('SUPPLIER', NULL, 'S01', '洁净物业公司'), ('SUPPLIER', 'ORG02', 'S02', '安达电梯公司'),
  ('SUPPLIER', 'ORG01', 'S03', '绿城保洁公司'), ('SUPPLIERTEMP', 'ORG02', 'T01', '临时施工队'),
  ('BI17', NULL, '1', '比价'), ('BI17', NULL, '2', '单一来源'),
  ('C90', NULL, '1', '按月计提'), ('YSKM', NULL, 'Y01', '物业服务费'),
  ('CWKM1', NULL, 'C01', '管理费用-物业费'), ('CWKM2', NULL, 'P01', '银行存款');
INSERT INTO sorders (Onlyid, id, Org, Applicant, OrderType, OrderName, linename, linetype, serviceaddr, Area,
  Pnum, Pnumcheck, servicebgn, serviceend, contractbgn, contracteng, Budget, Contact, Contactnum, explane,
  standard, require, Supplier0, paytype0, UnitPrice0, price0, Bprice0, Btotalamount0,
  SupplierOnlyid, supplyside, PayType, UnitPrice, price, TotalAmount, Bprice, Btotalamount,
  approval, state, handler, modename) VALUES
  ('SO1', 'CG-2026-001', 'ORG01', 'U0002', '服务采购', '办公楼保洁服务', '综合楼保洁', '日常服务', '综合楼', '3000',
   '6', '6', DATE '2027-01-01', DATE '2027-12-31', DATE '2027-01-01', DATE '2027-12-31', '360000', '李四', '13800000002',
   '年度保洁', '国标二级', '每日两次', '洁净物业公司', '按月', '5000', '30000', '31800', '381600',
   '', '', '', '', '', '', '', '', '', 1, 'U0001', '部门审批'),
  ('SO2', 'CG-2026-002', 'ORG02', 'U0002', '服务采购', '屋面防水维修', '屋面防水', '单项工程', '二号楼', '500',
   '4', '4', DATE '2027-02-01', DATE '2027-02-28', DATE '2027-02-01', DATE '2027-02-28', '80000', '李四', '13800000002',
   '漏水维修', '不渗漏', '一个月完工', '临时施工队', '完工后', '0', '75000', '79500', '79500',
   '', '', '', '', '', '', '', '', '', 2, 'U0001', '供方确定'),
  ('SO3', 'CG-2026-003', 'ORG01', 'U0002', '服务采购', '电梯维保服务', '电梯维保', '日常服务', '综合楼', '0',
   '2', '2', DATE '2027-01-01', DATE '2027-12-31', DATE '2027-01-01', DATE '2027-12-31', '120000', '李四', '13800000002',
   '年度维保', '月检', '24小时响应', '安达电梯公司', '按季', '0', '9500', '10070', '120840',
   'S02', '1', '按季', '0', '9500', '114000', '10070', '120840', '', 3, 'U0001', '财务核算'),
  ('SO4', 'CG-2026-004', 'ORG01', 'U0002', '服务采购', '绿化养护服务', '园区绿化', '日常服务', '园区', '8000',
   '3', '3', DATE '2026-01-01', DATE '2026-12-31', DATE '2026-01-01', DATE '2026-12-31', '90000', '李四', '13800000002',
   '年度养护', '成活率95%', '每周修剪', '绿城保洁公司', '按月', '2500', '7500', '7950', '95400',
   'S03', '1', '按月', '2500', '7500', '90000', '7950', '95400', '', 3, NULL, '已完成');
UPDATE sorders SET jttype = '1', jtname = '绿化费', yskm = 'Y01', costkm = 'C01', paykm = 'P01' WHERE Onlyid = 'SO4';
INSERT INTO sorder_approvals (Onlyid, Task, UserOnlyid, Content, InputDate) VALUES
  ('SO3', '部门审批', 'U0001', '同意采购', TIMESTAMP '2026-12-01 10:00:00'),
  ('SO4', '财务核算', 'U0001', '同意', TIMESTAMP '2025-12-20 10:00:00');
INSERT INTO files VALUES ('SOA01', '保洁采购需求.xlsx', STRINGTOUTF8('需求表'));
INSERT INTO files VALUES ('SOA02', '保洁区域图.png', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000194944415478DA63E8CD4BFE4F0966183560D4805103868B01008E845D1FFEDB1FF20000000049454E44AE426082');
INSERT INTO sorder_attach VALUES ('SO1', 'SOA01'), ('SO1', 'SOA02');

-- Documents: zhangsan has received D001, not D002.
INSERT INTO files VALUES ('DOCICON', 'doc_icon.png', X'89504E470D0A1A0A0000000D49484452000000100000001008060000001FF3FF61000000194944415478DA6390EB78FA9F12CC306AC0A801A3060C17030021598A1F43E2367C0000000049454E44AE426082');
INSERT INTO documents VALUES
  ('D001', 'doc_icon.png', '沪物发〔2026〕12号', '关于加强冬季消防安全的通知', DATE '2026-11-28', '总公司', '各部门',
   '各部门：入冬以来火灾风险上升，请各部门开展一次消防安全自查。'),
  ('D002', 'doc_icon.png', '沪物发〔2026〕15号', '关于年终考核工作的通知', DATE '2026-12-05', '总公司', '各部门、各项目部',
   '各部门：年终考核于十二月二十日前完成，请按时提交考核材料。');
INSERT INTO document_receipts VALUES ('D001', 'U0001', TIMESTAMP '2026-11-29 09:00:00');

INSERT INTO files VALUES ('IMP01', '保洁作业管控手册.pdf', STRINGTOUTF8('%PDF-1.4 保洁作业管控手册'));
INSERT INTO files VALUES ('IMP02', '设备维保管控手册.docx', STRINGTOUTF8('设备维保管控手册'));
INSERT INTO important_docs VALUES
  ('M001', 'doc_icon.png', '保洁作业管控手册', DATE '2026-06-01', 'IMP01'),
  ('M002', 'doc_icon.png', '设备维保管控手册', DATE '2026-03-15', 'IMP02');
