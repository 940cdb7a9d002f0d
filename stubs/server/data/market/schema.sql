-- Part market: projects, their contracts (标段) with customers, visits (拜访记录) and who read them.
-- Dates are 'yyyy-MM-dd' text, as the app sends and shows them.

-- Pick lists, one kind each: ProjectType, ProjectState, Sector, TraceType.
CREATE TABLE market_dict (
  Kind   VARCHAR(20) NOT NULL,
  Onlyid VARCHAR(40) NOT NULL,
  Name   VARCHAR(40) NOT NULL,
  PRIMARY KEY (Kind, Onlyid)
);

-- Cities in three levels: a province has no Parent, a city's Parent is its province, a
-- district's its city.
CREATE TABLE market_cities (
  Onlyid VARCHAR(40) PRIMARY KEY,
  Name   VARCHAR(40) NOT NULL,
  Parent VARCHAR(40) REFERENCES market_cities (Onlyid)
);

CREATE SEQUENCE market_seq START WITH 100;

CREATE TABLE market_projects (
  Onlyid        VARCHAR(40) PRIMARY KEY,
  ProjectName   VARCHAR(200) NOT NULL UNIQUE,
  TypeOnlyid    VARCHAR(40) NOT NULL,
  StateOnlyid   VARCHAR(40) NOT NULL,
  SectorOnlyid  VARCHAR(40) NOT NULL,
  CityOnlyid1   VARCHAR(40) NOT NULL REFERENCES market_cities (Onlyid),
  CityOnlyid2   VARCHAR(40) NOT NULL REFERENCES market_cities (Onlyid),
  CityOnlyid3   VARCHAR(40) NOT NULL REFERENCES market_cities (Onlyid),
  Address       VARCHAR(200) NOT NULL,
  Customer      VARCHAR(40),
  CustomerPhone VARCHAR(40),
  Remark        VARCHAR(2000),
  CreatorOnlyid VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid)
);

-- A contract belongs to a project; its tracer (跟进人) is the user whose contracts ("my work") it is.
CREATE TABLE market_contracts (
  Onlyid          VARCHAR(40) PRIMARY KEY,
  ProjectOnlyid   VARCHAR(40) NOT NULL REFERENCES market_projects (Onlyid),
  Name            VARCHAR(200) NOT NULL,
  State           VARCHAR(40) NOT NULL,
  ContractDateEnd VARCHAR(10),
  CompanyName     VARCHAR(200),
  TracerOnlyid    VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  Remark          VARCHAR(2000)
);

CREATE TABLE market_customers (
  Onlyid         VARCHAR(40) PRIMARY KEY,
  ContractOnlyid VARCHAR(40) NOT NULL REFERENCES market_contracts (Onlyid),
  CustomerName   VARCHAR(40) NOT NULL,
  CustomerMobile VARCHAR(40) NOT NULL
);

-- A visit to a contract; Tracer holds the participants' UserOnlyids joined by "，".
CREATE TABLE market_traces (
  Onlyid          VARCHAR(40) PRIMARY KEY,
  ContractOnlyid  VARCHAR(40) NOT NULL REFERENCES market_contracts (Onlyid),
  CreatorOnlyid   VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  Tracer          VARCHAR(400) NOT NULL,
  TraceTypeOnlyid VARCHAR(40) NOT NULL,
  TraceTime       VARCHAR(10) NOT NULL,
  TraceSituation  VARCHAR(2000) NOT NULL
);

-- Who has read which visit; a visit no row names for a user is unread for that user.
CREATE TABLE market_trace_reads (
  TraceOnlyid VARCHAR(40) NOT NULL REFERENCES market_traces (Onlyid),
  UserOnlyid  VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  PRIMARY KEY (TraceOnlyid, UserOnlyid)
);

-- A visit as the lists and the detail show it: participants' and type's names, project.
CREATE VIEW market_trace_rows AS
SELECT t.Onlyid AS TraceOnlyid, t.ContractOnlyid, c.ProjectOnlyid, t.TraceTime, t.TraceSituation,
  (SELECT LISTAGG(u.UserName, '，') WITHIN GROUP (ORDER BY u.LinkID) FROM users u
   WHERE LOCATE('，' || u.UserOnlyid || '，', '，' || t.Tracer || '，') > 0) AS Tracer,
  d.Name AS TraceType
FROM market_traces t
JOIN market_contracts c ON c.Onlyid = t.ContractOnlyid
LEFT JOIN market_dict d ON d.Kind = 'TraceType' AND d.Onlyid = t.TraceTypeOnlyid;
