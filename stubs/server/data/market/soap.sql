-- Part market: SOAP methods of the market screens. A visit is unread for a user until
-- GetMarketingTraceDetail shows it to him (its writer has read it).

-- name: GetCountTraceRecordIsRead
-- How many visits the user has not read, of one project or (ProjectOnlyid "") of all.
SELECT CAST(COUNT(*) AS VARCHAR) AS IsRead FROM market_trace_rows t
WHERE (:ProjectOnlyid = '' OR t.ProjectOnlyid = :ProjectOnlyid)
  AND NOT EXISTS (SELECT 1 FROM market_trace_reads r WHERE r.TraceOnlyid = t.TraceOnlyid
    AND r.UserOnlyid = :UserOnlyid);

-- name: GetMyMarketingContractList
-- The contracts the user traces whose or whose project's name holds Query; TraceTime = last visit.
SELECT c.Onlyid, c.Name,
  (SELECT MAX(t.TraceTime) FROM market_traces t WHERE t.ContractOnlyid = c.Onlyid) AS TraceTime
FROM market_contracts c JOIN market_projects p ON p.Onlyid = c.ProjectOnlyid
WHERE c.TracerOnlyid = :UserOnlyid
  AND (LOCATE(:Query, c.Name) > 0 OR LOCATE(:Query, p.ProjectName) > 0 OR :Query = '')
ORDER BY c.Onlyid;

-- name: GetMarketingProjectList
-- Every project whose name holds Query; Unreads = its visits the user has not read.
SELECT p.Onlyid, p.ProjectName AS Name, s.Name AS State,
  (SELECT MAX(t.TraceTime) FROM market_trace_rows t WHERE t.ProjectOnlyid = p.Onlyid) AS TraceTime,
  (SELECT CAST(COUNT(*) AS VARCHAR) FROM market_trace_rows t WHERE t.ProjectOnlyid = p.Onlyid
   AND NOT EXISTS (SELECT 1 FROM market_trace_reads r WHERE r.TraceOnlyid = t.TraceOnlyid
     AND r.UserOnlyid = :UserOnlyid)) AS Unreads
FROM market_projects p
LEFT JOIN market_dict s ON s.Kind = 'ProjectState' AND s.Onlyid = p.StateOnlyid
WHERE LOCATE(:Query, p.ProjectName) > 0 OR :Query = ''
ORDER BY p.Onlyid;

-- name: GetMarketingProjectInfo
SELECT p.ProjectName, c1.Name || c2.Name || c3.Name AS CityName, p.Address, p.Remark
FROM market_projects p
JOIN market_cities c1 ON c1.Onlyid = p.CityOnlyid1
JOIN market_cities c2 ON c2.Onlyid = p.CityOnlyid2
JOIN market_cities c3 ON c3.Onlyid = p.CityOnlyid3
WHERE p.Onlyid = :ProjectOnlyid;

-- name: GetMarketingProjectContractList
SELECT c.Onlyid, c.Name, c.State, c.ContractDateEnd, c.CompanyName, u.UserName AS Tracer
FROM market_contracts c JOIN users u ON u.UserOnlyid = c.TracerOnlyid
WHERE c.ProjectOnlyid = :ProjectOnlyid ORDER BY c.Onlyid;

-- name: GetProjectTraceRecordList
-- The project's visits, newest first; IsRead "0" = the user has not read it.
SELECT t.TraceOnlyid, t.Tracer, t.TraceTime, t.TraceType,
  CASE WHEN EXISTS (SELECT 1 FROM market_trace_reads r WHERE r.TraceOnlyid = t.TraceOnlyid
    AND r.UserOnlyid = :UserOnlyid) THEN '1' ELSE '0' END AS IsRead
FROM market_trace_rows t WHERE t.ProjectOnlyid = :ProjectOnlyid
ORDER BY t.TraceTime DESC, t.TraceOnlyid DESC;

-- name: GetMyMarketingContractInfo
SELECT p.ProjectName, c.Name AS ContractName, c1.Name || c2.Name || c3.Name AS CityName, c.State,
  p.Address, c.Remark
FROM market_contracts c
JOIN market_projects p ON p.Onlyid = c.ProjectOnlyid
JOIN market_cities c1 ON c1.Onlyid = p.CityOnlyid1
JOIN market_cities c2 ON c2.Onlyid = p.CityOnlyid2
JOIN market_cities c3 ON c3.Onlyid = p.CityOnlyid3
WHERE c.Onlyid = :ContractOnlyid;

-- name: GetContractCustomerList
SELECT Onlyid AS CustomerOnlyid, CustomerName, CustomerMobile FROM market_customers
WHERE ContractOnlyid = :ContractOnlyid ORDER BY Onlyid;

-- name: GetTraceRecordList
SELECT TraceOnlyid, Tracer, TraceTime, TraceType FROM market_trace_rows
WHERE ContractOnlyid = :ContractOnlyid ORDER BY TraceTime DESC, TraceOnlyid DESC;

-- name: GetMarketHrmDropdownList
SELECT UserOnlyid AS Onlyid, UserName AS Name FROM users ORDER BY LinkID;

-- name: GetTraceType
SELECT Onlyid, Name FROM market_dict WHERE Kind = 'TraceType' ORDER BY Onlyid;

-- name: GetProjectType
SELECT Onlyid, Name FROM market_dict WHERE Kind = 'ProjectType' ORDER BY Onlyid;

-- name: GetProjectState
SELECT Onlyid, Name FROM market_dict WHERE Kind = 'ProjectState' ORDER BY Onlyid;

-- name: GetSector
SELECT Onlyid, Name FROM market_dict WHERE Kind = 'Sector' ORDER BY Onlyid;

-- name: GetCity1
SELECT Onlyid, Name FROM market_cities WHERE Parent IS NULL ORDER BY Onlyid;

-- name: GetCity2
SELECT Onlyid, Name FROM market_cities WHERE Parent = :Parent ORDER BY Onlyid;

-- name: GetCity3
SELECT Onlyid, Name FROM market_cities WHERE Parent = :Parent ORDER BY Onlyid;

-- name: InsertTraceRecordInfo
-- The writer has read his own visit.
SELECT 1 AS status, '标段不存在' AS describing
WHERE NOT EXISTS (SELECT 1 FROM market_contracts WHERE Onlyid = :ContractOnlyid);
INSERT INTO market_traces VALUES ('TR' || NEXT VALUE FOR market_seq, :ContractOnlyid, :UserOnlyid,
  :Tracer, :TraceType, :TraceTime, :TraceSituation);
INSERT INTO market_trace_reads VALUES ('TR' || CURRENT VALUE FOR market_seq, :UserOnlyid);

-- name: GetMarketingTraceDetail
-- Reading a visit marks it read for the user.
MERGE INTO market_trace_reads (TraceOnlyid, UserOnlyid)
SELECT Onlyid, :UserOnlyid FROM market_traces WHERE Onlyid = :TraceOnlyid;
SELECT Tracer, TraceTime, TraceType, TraceSituation FROM market_trace_rows
WHERE TraceOnlyid = :TraceOnlyid;

-- name: InsertProjectInfo
SELECT 1 AS status, '项目名称已存在' AS describing
WHERE EXISTS (SELECT 1 FROM market_projects WHERE ProjectName = :ProjectName);
INSERT INTO market_projects VALUES ('P' || NEXT VALUE FOR market_seq, :ProjectName, :Type, :State,
  :SectorOnlyid, :CityOnlyid1, :CityOnlyid2, :CityOnlyid3, :Address, :Customer, :CustomerPhone, '',
  :UserOnlyid);
