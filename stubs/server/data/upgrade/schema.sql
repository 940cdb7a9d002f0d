-- Part upgrade: supervision, supplier evaluations, expense claims; purchase orders, documents.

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

-- Service purchase orders pass state 1 (approval), 2 (supplier and prices), 3 (accounting); each
-- state's handler is in sorder_steps. handler NULL: finished, tendering or back with the applicant.
CREATE TABLE sorder_steps (
  state    INT PRIMARY KEY,
  modename VARCHAR(40) NOT NULL,
  handler  VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid)
);

-- Choice lists by type: SUPPLIER / SUPPLIERTEMP (by org, NULL = every org), BI17 (supplier
-- selection), C90 (accrual), YSKM (budget subjects), CWKM1 / CWKM2 (cost / pay subjects).
CREATE TABLE sorder_items (
  type VARCHAR(20) NOT NULL,
  org  VARCHAR(40),
  id   VARCHAR(40) NOT NULL,
  text VARCHAR(100) NOT NULL,
  PRIMARY KEY (type, id)
);

CREATE TABLE sorders (
  Onlyid         VARCHAR(40) PRIMARY KEY,
  id             VARCHAR(40) NOT NULL,
  Org            VARCHAR(40) NOT NULL REFERENCES orgs (OrgOnlyid),
  Applicant      VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  OrderType      VARCHAR(40) NOT NULL,
  OrderName      VARCHAR(200) NOT NULL,
  linename       VARCHAR(200) NOT NULL,
  linetype       VARCHAR(40) NOT NULL,
  serviceaddr    VARCHAR(200) NOT NULL,
  Area           VARCHAR(40) NOT NULL,
  Pnum           VARCHAR(20) NOT NULL,
  Pnumcheck      VARCHAR(20) NOT NULL,
  servicebgn     DATE NOT NULL,
  serviceend     DATE NOT NULL,
  contractbgn    DATE NOT NULL,
  contracteng    DATE NOT NULL,
  Budget         VARCHAR(20) NOT NULL,
  Contact        VARCHAR(40) NOT NULL,
  Contactnum     VARCHAR(40) NOT NULL,
  explane        VARCHAR(400) NOT NULL,
  standard       VARCHAR(400) NOT NULL,
  require        VARCHAR(400) NOT NULL,
  -- the applicant's proposal
  Supplier0      VARCHAR(100) NOT NULL,
  paytype0       VARCHAR(40) NOT NULL,
  UnitPrice0     VARCHAR(20) NOT NULL,
  price0         VARCHAR(20) NOT NULL,
  Bprice0        VARCHAR(20) NOT NULL,
  Btotalamount0  VARCHAR(20) NOT NULL,
  -- settled in state 2
  SupplierOnlyid VARCHAR(40) DEFAULT '' NOT NULL,
  supplyside     VARCHAR(40) DEFAULT '' NOT NULL,
  PayType        VARCHAR(40) DEFAULT '' NOT NULL,
  UnitPrice      VARCHAR(20) DEFAULT '' NOT NULL,
  price          VARCHAR(20) DEFAULT '' NOT NULL,
  TotalAmount    VARCHAR(20) DEFAULT '' NOT NULL,
  Bprice         VARCHAR(20) DEFAULT '' NOT NULL,
  Btotalamount   VARCHAR(20) DEFAULT '' NOT NULL,
  -- settled in state 3
  jttype         VARCHAR(40) DEFAULT '' NOT NULL,
  jtname         VARCHAR(100) DEFAULT '' NOT NULL,
  yskm           VARCHAR(40) DEFAULT '' NOT NULL,
  costkm         VARCHAR(40) DEFAULT '' NOT NULL,
  paykm          VARCHAR(40) DEFAULT '' NOT NULL,
  approval       VARCHAR(400) DEFAULT '' NOT NULL, -- the opinion saved, not yet sent on
  state          INT NOT NULL,
  handler        VARCHAR(40) REFERENCES users (UserOnlyid),
  modename       VARCHAR(40) NOT NULL
);

CREATE TABLE sorder_approvals (
  id         IDENTITY PRIMARY KEY,
  Onlyid     VARCHAR(40) NOT NULL REFERENCES sorders (Onlyid),
  Task       VARCHAR(40) NOT NULL,
  UserOnlyid VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  Content    VARCHAR(400) NOT NULL,
  InputDate  TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE sorder_attach (
  Onlyid VARCHAR(40) NOT NULL REFERENCES sorders (Onlyid),
  fileid VARCHAR(40) NOT NULL REFERENCES files (id)
);

-- Dispatched documents and who has received them.
CREATE TABLE documents (
  Onlyid   VARCHAR(40) PRIMARY KEY,
  DocIcon  VARCHAR(200) NOT NULL,
  DocID    VARCHAR(40) NOT NULL,
  DocTitle VARCHAR(200) NOT NULL,
  DocDate  DATE NOT NULL,
  DocCorp  VARCHAR(100) NOT NULL,
  DocCorp2 VARCHAR(200) NOT NULL,
  DocText  VARCHAR(4000) NOT NULL
);

CREATE TABLE document_receipts (
  Onlyid      VARCHAR(40) NOT NULL REFERENCES documents (Onlyid),
  UserOnlyid  VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  ReceiveTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (Onlyid, UserOnlyid)
);

-- Control manuals: a stored file each (downloads cmd=099 serve them by id).
CREATE TABLE important_docs (
  Onlyid   VARCHAR(40) PRIMARY KEY,
  DocIcon  VARCHAR(200) NOT NULL,
  DocTitle VARCHAR(200) NOT NULL,
  DocDate  DATE NOT NULL,
  fileid   VARCHAR(40) NOT NULL REFERENCES files (id)
);
