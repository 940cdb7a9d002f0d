-- Part upgrade: SOAP methods of supervision, evaluations and expense claims (issue 10).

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
