-- Part upgrade: SOAP methods of supervision, evaluations, expense claims, purchase orders and documents.

-- name: GetMyUpgradeList
-- The items the user raised, open (isClose '0') or closed.
SELECT g.onlyid, r.UserName AS userName, g.modalName, g.remark,
  FORMATDATETIME(g.recorderTime, 'yyyy-MM-dd HH:mm') AS recorderTime, a.OrgInfo AS orgName, g.upgradeName
FROM upgrades g JOIN users r ON r.UserOnlyid = g.raiser JOIN users a ON a.UserOnlyid = g.assignee
WHERE g.raiser = :UserOnlyid AND g.isClose = :isClose
ORDER BY g.recorderTime DESC;

-- name: GetMyRaisedUpgradeList
SELECT g.onlyid, r.UserName AS userName, g.modalName, g.remark,
  FORMATDATETIME(g.recorderTime, 'yyyy-MM-dd HH:mm') AS recorderTime, a.OrgInfo AS orgName, g.upgradeName
FROM upgrades g JOIN users r ON r.UserOnlyid = g.raiser JOIN users a ON a.UserOnlyid = g.assignee
WHERE g.raiser = :UserOnlyid
ORDER BY g.recorderTime DESC;

-- name: GetMyBeUpgradeList
-- The open items raised to the user.
SELECT g.onlyid, r.UserName AS userName, g.modalName, g.remark,
  FORMATDATETIME(g.recorderTime, 'yyyy-MM-dd HH:mm') AS recorderTime, a.OrgInfo AS orgName, g.upgradeName
FROM upgrades g JOIN users r ON r.UserOnlyid = g.raiser JOIN users a ON a.UserOnlyid = g.assignee
WHERE g.assignee = :UserOnlyid AND g.isClose = '0'
ORDER BY g.recorderTime DESC;

-- name: GetUpgradeInfo
SELECT g.processid, r.UserName AS userName, g.modalName, g.upgradeName,
  FORMATDATETIME(g.recorderTime, 'yyyy-MM-dd HH:mm') AS recorderTime, g.remark, g.processOnlyid, g.appLink
FROM upgrades g JOIN users r ON r.UserOnlyid = g.raiser
WHERE g.onlyid = :UpgradeOnlyid AND :UserOnlyid IN (g.raiser, g.assignee);

-- name: SupervisionRecord
-- CheckResult '0' reports, '1' closes the item (only whoever raised it closes it).
SELECT 1 AS status, '请填写督办内容' AS describing WHERE COALESCE(:UpgradeContents, '') = '';
SELECT 2 AS status, '该督办已封闭' AS describing FROM upgrades WHERE onlyid = :UpgradeOnlyid AND isClose = '1';
SELECT 3 AS status, '只有督办人可以封闭' AS describing
FROM upgrades WHERE onlyid = :UpgradeOnlyid AND :CheckResult = '1' AND raiser <> :UserOnlyid;
INSERT INTO upgrade_records (upgradeOnlyid, UserOnlyid, checkContent, checkResult)
VALUES (:UpgradeOnlyid, :UserOnlyid, :UpgradeContents, :CheckResult);
UPDATE upgrades SET isClose = '1' WHERE onlyid = :UpgradeOnlyid AND :CheckResult = '1';

-- name: GetUpgradeInfoProcessList
SELECT u.UserName AS userName, c.checkContent, CASE c.checkResult WHEN '1' THEN '封闭' ELSE '汇报' END AS checkResult,
  FORMATDATETIME(c.checkTime, 'yyyy-MM-dd HH:mm') AS checkTime, u.PhotoAddress AS fileName
FROM upgrade_records c JOIN users u ON u.UserOnlyid = c.UserOnlyid
WHERE c.upgradeOnlyid = :UpgradeInfoOnlyid
ORDER BY c.checkTime, c.id;

-- name: GetSupplierEvaluationList
-- Edit '1': waiting for the user; '0': the user handled them and they moved on.
SELECT e.Onlyid, e.Orginfo, e.YearMonth, e.Supplier, e.ContractName,
  COALESCE(h.UserName, f.StateName) AS CurrentHandler
FROM evaluations e JOIN evaluation_flow f ON f.step = e.step LEFT JOIN users h ON h.UserOnlyid = f.handler
WHERE (:Edit = '1' AND f.handler = :UserOnlyid)
   OR (:Edit = '0' AND f.handler IS DISTINCT FROM :UserOnlyid
       AND EXISTS (SELECT 1 FROM evaluation_process p WHERE p.Onlyid = e.Onlyid AND p.UserOnlyid = :UserOnlyid))
ORDER BY e.YearMonth DESC;

-- name: GetSupplierEvaluationInfo
SELECT e.YearMonth, e.Orginfo, e.ContractName, e.Supplier, e.ServceContent,
  e.ActNumber, e.ActUnitPrice, e.ActNumber * e.ActUnitPrice AS ActTotalPrice,
  e.ActNumber * e.ActUnitPrice - e.ActTax AS ActPreTax, e.ActTax,
  e.PlanNumber, e.PlanUnitPrice, e.PlanNumber * e.PlanUnitPrice AS PlanTotalPrice,
  e.PlanNumber * e.PlanUnitPrice - e.PlanTax AS PlanPreTax, e.PlanTax,
  e.ItemProblem1, e.Score1, e.Deduction1, e.ItemProblem2, e.Score2, e.Deduction2, e.EvaluationResult,
  e.Score1 + e.Score2 AS TotalScore, e.Deduction1 + e.Deduction2 AS TotalDeduction,
  e.ActNumber * e.ActUnitPrice - e.Deduction1 - e.Deduction2 AS AfterDeductionPrice,
  f.StateName AS State, e.Proposal, e.IsOpen
FROM evaluations e JOIN evaluation_flow f ON f.step = e.step
WHERE e.Onlyid = :Onlyid;

-- name: GetSupplierEvaluationAttachList
SELECT f.id AS Onlyid, f.name AS AttachName
FROM evaluation_attach a JOIN files f ON f.id = a.fileid WHERE a.Onlyid = :Onlyid ORDER BY f.name;

-- name: NextStepMonthEvaluation
SELECT 1 AS status, '该评价不在您的待办中' AS describing WHERE NOT EXISTS (SELECT 1 FROM evaluations e
  JOIN evaluation_flow f ON f.step = e.step WHERE e.Onlyid = :Onlyid AND f.handler = :UserOnlyid);
INSERT INTO evaluation_process (Onlyid, UserOnlyid, ApprovalOpinion) VALUES (:Onlyid, :UserOnlyid, :ApprovalOpinion);
UPDATE evaluations SET step = step + 1 WHERE Onlyid = :Onlyid;

-- name: FirstStepMonthEvaluation
-- Back to the first step.
SELECT 1 AS status, '该评价不在您的待办中' AS describing WHERE NOT EXISTS (SELECT 1 FROM evaluations e
  JOIN evaluation_flow f ON f.step = e.step WHERE e.Onlyid = :Onlyid AND f.handler = :UserOnlyid);
INSERT INTO evaluation_process (Onlyid, UserOnlyid, ApprovalOpinion)
VALUES (:Onlyid, :UserOnlyid, '退回：' || :ApprovalOpinion);
UPDATE evaluations SET step = 1 WHERE Onlyid = :Onlyid;

-- name: GetSupplierEvaluationProcessList
SELECT u.UserName AS Operator, p.ApprovalOpinion, FORMATDATETIME(p.OperationTime, 'yyyy-MM-dd HH:mm') AS OperationTime
FROM evaluation_process p JOIN users u ON u.UserOnlyid = p.UserOnlyid
WHERE p.Onlyid = :Onlyid ORDER BY p.OperationTime, p.id;

-- name: GetExpenseAccountList
SELECT a.Onlyid, FORMATDATETIME(a.InitiateDate, 'yyyy-MM-dd') AS InitiateDate, u.OrgInfo AS OrgName, a.FinanceType,
  (SELECT SUM(d.Amounts) FROM expense_details d WHERE d.Onlyid = a.Onlyid) AS ReimbursementAmount, a.State
FROM expense_accounts a JOIN users u ON u.UserOnlyid = a.UserOnlyid
WHERE a.UserOnlyid = :UserOnlyid ORDER BY a.InitiateDate DESC;

-- name: GetExpenseAccount
SELECT FORMATDATETIME(a.InitiateDate, 'yyyy-MM-dd HH:mm') AS InitiateDate, u.OrgInfo AS OrgName, a.FinanceType,
  (SELECT SUM(d.Amounts) FROM expense_details d WHERE d.Onlyid = a.Onlyid) AS ReimbursementAmount, a.Payee, a.Remark
FROM expense_accounts a JOIN users u ON u.UserOnlyid = a.UserOnlyid
WHERE a.Onlyid = :AccountOnlyid AND a.UserOnlyid = :UserOnlyid;

-- name: GetExpenseAccountDetails
SELECT 1 AS status, '报销单不存在' AS describing
WHERE NOT EXISTS (SELECT 1 FROM expense_accounts WHERE Onlyid = :AccountOnlyid);
SELECT BudgetItem, FundsUse, Taxes, Amounts, BudgetSurplus FROM expense_details
WHERE Onlyid = :AccountOnlyid ORDER BY sort;

-- name: GetExpenseAccountApprovalList
SELECT 1 AS status, '报销单不存在' AS describing
WHERE NOT EXISTS (SELECT 1 FROM expense_accounts WHERE Onlyid = :AccountOnlyid);
SELECT 2 AS status, '报销单尚未提交审批' AS describing
FROM expense_accounts WHERE Onlyid = :AccountOnlyid AND State = '草稿';
SELECT u.UserName AS Approver, p.ApprovalLink, p.ApprovalOpinion,
  FORMATDATETIME(p.ApprovalTime, 'yyyy-MM-dd HH:mm') AS ApprovalTime
FROM expense_approvals p JOIN users u ON u.UserOnlyid = p.Approver
WHERE p.Onlyid = :AccountOnlyid ORDER BY p.ApprovalTime;

-- name: yupjtgetsordershlistM
-- The orders waiting for the user, and those he has acted on (they open read-only); mode = state.
SELECT o.Onlyid, g.OrgName AS orgname, o.id, o.OrderName, o.modename, o.state AS mode
FROM sorders o JOIN orgs g ON g.OrgOnlyid = o.Org
WHERE o.handler = :UserOnlyid
   OR EXISTS (SELECT 1 FROM sorder_approvals a WHERE a.Onlyid = o.Onlyid AND a.UserOnlyid = :UserOnlyid)
ORDER BY o.id;

-- name: yupjtgetsorder1
-- mode '1': the order is not the user's to handle in this state, so it is shown read-only.
SELECT o.Org, CASE WHEN o.handler = :UserOnlyid AND o.state = CAST(:state AS INT) THEN '0' ELSE '1' END AS mode,
  o.OrderType, o.OrderName, g.OrgName AS orgname, o.linename, o.linetype, o.serviceaddr, o.Area, o.Pnum, o.Pnumcheck,
  o.servicebgn, o.serviceend, o.contractbgn, o.contracteng, o.Budget, o.Contact, o.Contactnum, o.explane,
  o.standard, o.require, o.approval, o.paytype0, o.UnitPrice0, o.price0, o.id, o.Supplier0, o.Bprice0, o.Btotalamount0,
  s.text AS Supplierename, b.text AS supplysidename, o.PayType, o.UnitPrice, o.price, o.TotalAmount, o.Bprice,
  o.Btotalamount, o.SupplierOnlyid, o.supplyside,
  o.jtname, j.text AS jttypename, y.text AS yskmname, c.text AS costkmname, p.text AS paykmname,
  o.jttype, o.yskm, o.costkm, o.paykm
FROM sorders o JOIN orgs g ON g.OrgOnlyid = o.Org
  LEFT JOIN sorder_items s ON s.type IN ('SUPPLIER', 'SUPPLIERTEMP') AND s.id = o.SupplierOnlyid
  LEFT JOIN sorder_items b ON b.type = 'BI17' AND b.id = o.supplyside
  LEFT JOIN sorder_items j ON j.type = 'C90' AND j.id = o.jttype
  LEFT JOIN sorder_items y ON y.type = 'YSKM' AND y.id = o.yskm
  LEFT JOIN sorder_items c ON c.type = 'CWKM1' AND c.id = o.costkm
  LEFT JOIN sorder_items p ON p.type = 'CWKM2' AND p.id = o.paykm
WHERE o.Onlyid = :onlyid;

-- name: yupjtgetatt
SELECT f.id, f.name FROM sorder_attach a JOIN files f ON f.id = a.fileid WHERE a.Onlyid = :onlyid ORDER BY f.id;

-- name: yupjtgetsupplier
SELECT text, id FROM sorder_items WHERE type = 'SUPPLIER' AND (org IS NULL OR org = :org) ORDER BY id;

-- name: yupjtgetsuppliertemp
SELECT text, id FROM sorder_items WHERE type = 'SUPPLIERTEMP' AND (org IS NULL OR org = :org) ORDER BY id;

-- name: selectitem
SELECT text, id FROM sorder_items WHERE type = :type ORDER BY id;

-- name: yupjtgetkmlist
SELECT text, id FROM sorder_items WHERE type = 'YSKM' ORDER BY id;

-- name: yupjtgetcwkmlist
SELECT text, id FROM sorder_items WHERE type = 'CWKM' || :mode ORDER BY id;

-- name: yupjtsavesorder1
-- mode 0 saves the opinion; 1 sends the order on to the next state, -1 back (from state 1 to the applicant).
SELECT 1 AS status, '该采购单不在您的待办中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM sorders WHERE Onlyid = :onlyid AND state = 1 AND handler = :UserOnlyid);
INSERT INTO sorder_approvals (Onlyid, Task, UserOnlyid, Content)
SELECT Onlyid, modename, :UserOnlyid, CASE :mode WHEN '-1' THEN '退回：' ELSE '' END || :approval
FROM sorders WHERE Onlyid = :onlyid AND :mode <> '0';
UPDATE sorders SET approval = CASE :mode WHEN '0' THEN :approval ELSE '' END WHERE Onlyid = :onlyid;
UPDATE sorders o SET state = state + 1, handler = (SELECT handler FROM sorder_steps WHERE state = o.state + 1),
  modename = (SELECT modename FROM sorder_steps WHERE state = o.state + 1)
WHERE Onlyid = :onlyid AND :mode = '1';
UPDATE sorders SET handler = Applicant, modename = '退回申请人' WHERE Onlyid = :onlyid AND :mode = '-1';

-- name: yupjtsavesorder2
-- As yupjtsavesorder1, keeping the supplier and prices; mode 2 puts the order out to tender.
SELECT 1 AS status, '该采购单不在您的待办中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM sorders WHERE Onlyid = :onlyid AND state = 2 AND handler = :UserOnlyid);
INSERT INTO sorder_approvals (Onlyid, Task, UserOnlyid, Content)
SELECT Onlyid, modename, :UserOnlyid, CASE :mode WHEN '-1' THEN '退回：' WHEN '2' THEN '招标：' ELSE '' END || :approval
FROM sorders WHERE Onlyid = :onlyid AND :mode <> '0';
UPDATE sorders SET approval = CASE :mode WHEN '0' THEN :approval ELSE '' END, SupplierOnlyid = :supplier,
  supplyside = :supplyside, UnitPrice = :unitprice, price = :price, TotalAmount = :totalamount, Bprice = :Bprice,
  Btotalamount = :Btotalamount, PayType = :paytype
WHERE Onlyid = :onlyid;
UPDATE sorders o SET state = state + 1, handler = (SELECT handler FROM sorder_steps WHERE state = o.state + 1),
  modename = (SELECT modename FROM sorder_steps WHERE state = o.state + 1)
WHERE Onlyid = :onlyid AND :mode = '1';
UPDATE sorders SET state = 1, handler = (SELECT handler FROM sorder_steps WHERE state = 1),
  modename = (SELECT modename FROM sorder_steps WHERE state = 1)
WHERE Onlyid = :onlyid AND :mode = '-1';
UPDATE sorders SET handler = NULL, modename = '招标中' WHERE Onlyid = :onlyid AND :mode = '2';

-- name: yupjtsavesorder3
-- As yupjtsavesorder1, keeping the accounting; next finishes the order.
SELECT 1 AS status, '该采购单不在您的待办中' AS describing
WHERE NOT EXISTS (SELECT 1 FROM sorders WHERE Onlyid = :onlyid AND state = 3 AND handler = :UserOnlyid);
INSERT INTO sorder_approvals (Onlyid, Task, UserOnlyid, Content)
SELECT Onlyid, modename, :UserOnlyid, CASE :mode WHEN '-1' THEN '退回：' ELSE '' END || :approval
FROM sorders WHERE Onlyid = :onlyid AND :mode <> '0';
UPDATE sorders SET approval = CASE :mode WHEN '0' THEN :approval ELSE '' END, jttype = :jttype, jtname = :jtname,
  yskm = :yskm, costkm = :costkm, paykm = :paykm
WHERE Onlyid = :onlyid;
UPDATE sorders SET handler = NULL, modename = '已完成' WHERE Onlyid = :onlyid AND :mode = '1';
UPDATE sorders SET state = 2, handler = (SELECT handler FROM sorder_steps WHERE state = 2),
  modename = (SELECT modename FROM sorder_steps WHERE state = 2)
WHERE Onlyid = :onlyid AND :mode = '-1';

-- name: yupjtgetsorderApproval
SELECT a.Task, u.UserName AS Name, a.Content, FORMATDATETIME(a.InputDate, 'yyyy-MM-dd HH:mm') AS InputDate
FROM sorder_approvals a JOIN users u ON u.UserOnlyid = a.UserOnlyid
WHERE a.Onlyid = :onlyid ORDER BY a.InputDate, a.id;

-- name: GetDocumentList
SELECT d.Onlyid, d.DocIcon, d.DocID, d.DocTitle, d.DocDate,
  CASE WHEN r.Onlyid IS NULL THEN '未签收' ELSE '已签收' END AS IsReceive
FROM documents d LEFT JOIN document_receipts r ON r.Onlyid = d.Onlyid AND r.UserOnlyid = :UserOnlyid
ORDER BY d.DocDate DESC;

-- name: GetDocumentDetail
SELECT DocTitle, DocID, DocDate, DocCorp, DocCorp2, DocText FROM documents WHERE Onlyid = :Onlyid;

-- name: ReceiveDocument
-- Marks the document received by the user (once).
SELECT 1 AS status, '该发文不存在' AS describing WHERE NOT EXISTS (SELECT 1 FROM documents WHERE Onlyid = :Onlyid);
INSERT INTO document_receipts (Onlyid, UserOnlyid) SELECT :Onlyid, :UserOnlyid
WHERE NOT EXISTS (SELECT 1 FROM document_receipts WHERE Onlyid = :Onlyid AND UserOnlyid = :UserOnlyid);

-- name: GetImportantDocumentAttach
SELECT d.Onlyid, d.DocIcon, d.DocTitle, d.DocDate, f.id AS FileOnlyid, f.name AS FileName, f.name AS UrlName
FROM important_docs d JOIN files f ON f.id = d.fileid ORDER BY d.DocDate DESC;
