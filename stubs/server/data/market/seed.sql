-- Part market. zhangsan (U0001) traces contracts K1 and K3; lisi (U0002) traces K2. lisi's visit
-- TR1 to K1 is unread for zhangsan, so project P1 is marked new and his badge shows 1.
INSERT INTO market_dict VALUES
  ('ProjectType', 'PT1', '住宅'), ('ProjectType', 'PT2', '商业'),
  ('ProjectState', 'PS1', '跟进中'), ('ProjectState', 'PS2', '已中标'),
  ('Sector', 'S1', '华东板块'), ('Sector', 'S2', '华北板块'),
  ('TraceType', 'TT1', '电话'), ('TraceType', 'TT2', '上门拜访');

INSERT INTO market_cities VALUES
  ('C32', '江苏省', NULL), ('C33', '浙江省', NULL),
  ('C3201', '南京市', 'C32'), ('C3205', '苏州市', 'C32'), ('C3301', '杭州市', 'C33'),
  ('C320102', '玄武区', 'C3201'), ('C320106', '鼓楼区', 'C3201'), ('C320508', '姑苏区', 'C3205'),
  ('C330106', '西湖区', 'C3301');

INSERT INTO market_projects VALUES
  ('P1', '翠湖花园', 'PT1', 'PS1', 'S1', 'C32', 'C3201', 'C320102', '中山路1号', '王经理',
   '13900000011', '住宅小区物业', 'U0002'),
  ('P2', '滨江商务中心', 'PT2', 'PS2', 'S1', 'C33', 'C3301', 'C330106', '滨江路8号', '', '',
   '写字楼', 'U0001');

INSERT INTO market_contracts VALUES
  ('K1', 'P1', '翠湖花园一标段', '投标中', '2025-12-31', '翠湖置业', 'U0001', '秩序维护'),
  ('K2', 'P1', '翠湖花园二标段', '投标中', '2025-12-31', '翠湖置业', 'U0002', '保洁'),
  ('K3', 'P2', '滨江保洁标段', '已签约', '2026-06-30', '滨江投资', 'U0001', '保洁绿化');

INSERT INTO market_customers VALUES
  ('CU1', 'K1', '王经理', '13900000011'),
  ('CU2', 'K1', '赵主任', '');

INSERT INTO market_traces VALUES
  ('TR1', 'K1', 'U0002', 'U0002，U0001', 'TT2', '2024-05-06', '初次拜访'),
  ('TR2', 'K1', 'U0001', 'U0001', 'TT1', '2024-05-10', '电话回访'),
  ('TR3', 'K3', 'U0001', 'U0001', 'TT2', '2024-04-20', '签约');

INSERT INTO market_trace_reads VALUES ('TR1', 'U0002'), ('TR2', 'U0001'), ('TR3', 'U0001');
