-- Part upgrade: supervision, supplier evaluations, expense claims (issue 10).

-- Supervision items: raised by one person to another (assignee); isClose '1' once closed.
CREATE TABLE upgrades (
  onlyid        VARCHAR(40) PRIMARY KEY,
  processid     VARCHAR(40) NOT NULL,
  raiser        VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  assignee      VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  modalName     VARCHAR(100) NOT NULL,
  upgradeName   VARCHAR(200) NOT NULL,
  remark        VARCHAR(400) NOT NULL,
  recorderTime  TIMESTAMP NOT NULL,
  appLink       VARCHAR(200) NOT NULL,
  processOnlyid VARCHAR(40) NOT NULL,
  isClose       CHAR(1) DEFAULT '0' NOT NULL
);

-- What was recorded on an item: checkResult '0' a report, '1' the close.
CREATE TABLE upgrade_records (
  id            IDENTITY PRIMARY KEY,
  upgradeOnlyid VARCHAR(40) NOT NULL REFERENCES upgrades (onlyid),
  UserOnlyid    VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  checkContent  VARCHAR(400) NOT NULL,
  checkResult   CHAR(1) NOT NULL,
  checkTime     TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- The monthly evaluation's steps and who handles each; the last step (no handler) is the end.
CREATE TABLE evaluation_flow (
  step      INT PRIMARY KEY,
  StateName VARCHAR(40) NOT NULL,
  handler   VARCHAR(40) REFERENCES users (UserOnlyid)
);

-- Monthly supplier evaluations; totals are worked out when read.
CREATE TABLE evaluations (
  Onlyid           VARCHAR(40) PRIMARY KEY,
  YearMonth        VARCHAR(7) NOT NULL,
  Orginfo          VARCHAR(100) NOT NULL,
  ContractName     VARCHAR(200) NOT NULL,
  Supplier         VARCHAR(200) NOT NULL,
  ServceContent    VARCHAR(400) NOT NULL,
  PlanNumber       INT NOT NULL,
  PlanUnitPrice    DECIMAL(12, 2) NOT NULL,
  PlanTax          DECIMAL(12, 2) NOT NULL,
  ActNumber        INT NOT NULL,
  ActUnitPrice     DECIMAL(12, 2) NOT NULL,
  ActTax           DECIMAL(12, 2) NOT NULL,
  ItemProblem1     VARCHAR(200) NOT NULL,
  Score1           INT NOT NULL,
  Deduction1       DECIMAL(12, 2) NOT NULL,
  ItemProblem2     VARCHAR(200) NOT NULL,
  Score2           INT NOT NULL,
  Deduction2       DECIMAL(12, 2) NOT NULL,
  EvaluationResult VARCHAR(40) NOT NULL,
  Proposal         VARCHAR(400) NOT NULL,
  IsOpen           VARCHAR(4) NOT NULL,
  step             INT NOT NULL REFERENCES evaluation_flow (step)
);

CREATE TABLE evaluation_process (
  id              IDENTITY PRIMARY KEY,
  Onlyid          VARCHAR(40) NOT NULL REFERENCES evaluations (Onlyid),
  UserOnlyid      VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  ApprovalOpinion VARCHAR(400) NOT NULL,
  OperationTime   TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE evaluation_attach (
  Onlyid VARCHAR(40) NOT NULL REFERENCES evaluations (Onlyid),
  fileid VARCHAR(40) NOT NULL REFERENCES files (id)
);

-- Expense claims; the amount is the sum of the lines.
CREATE TABLE expense_accounts (
  Onlyid       VARCHAR(40) PRIMARY KEY,
  UserOnlyid   VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  InitiateDate TIMESTAMP NOT NULL,
  FinanceType  VARCHAR(40) NOT NULL,
  Payee        VARCHAR(40) NOT NULL,
  Remark       VARCHAR(400) NOT NULL,
  State        VARCHAR(10) NOT NULL
);

CREATE TABLE expense_details (
  Onlyid        VARCHAR(40) NOT NULL REFERENCES expense_accounts (Onlyid),
  sort          INT NOT NULL,
  BudgetItem    VARCHAR(100) NOT NULL,
  FundsUse      VARCHAR(200) NOT NULL,
  Taxes         DECIMAL(12, 2) NOT NULL,
  Amounts       DECIMAL(12, 2) NOT NULL,
  BudgetSurplus DECIMAL(12, 2) NOT NULL
);

CREATE TABLE expense_approvals (
  Onlyid          VARCHAR(40) NOT NULL REFERENCES expense_accounts (Onlyid),
  Approver        VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  ApprovalLink    VARCHAR(40) NOT NULL,
  ApprovalOpinion VARCHAR(400) NOT NULL,
  ApprovalTime    TIMESTAMP NOT NULL
);
