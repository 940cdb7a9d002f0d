-- Part transport: porters' transport orders, their steps, loop orders' departments,
-- the porters' phone book.

-- Hospital departments: their QR code is DeptOnlyid, their NFC tag's UID (upper-case hex) NfcMac.
CREATE TABLE transport_depts (
  DeptOnlyid VARCHAR(40) PRIMARY KEY,
  DeptName   VARCHAR(100) NOT NULL,
  NfcMac     VARCHAR(40) UNIQUE
);

-- Orders. State 0 open (no porter), 1 running (Worker's), 2 done. OrderType '循环' is a loop order
-- (LoopName, departments in transport_loop_depts); other orders carry a patient or goods from
-- StartDept to ArrivalDept. HospitalID: the code on the patient's wristband.
CREATE TABLE transport_orders (
  Onlyid          VARCHAR(40) PRIMARY KEY,
  Number          VARCHAR(40) NOT NULL,
  OrderType       VARCHAR(20) NOT NULL,
  TransportType   VARCHAR(40),
  TransportTool   VARCHAR(40),
  WorkHour        VARCHAR(20),
  Level           VARCHAR(20),
  StartDept       VARCHAR(40) REFERENCES transport_depts (DeptOnlyid),
  ArrivalDept     VARCHAR(40) REFERENCES transport_depts (DeptOnlyid),
  BedNumber       VARCHAR(20),
  PatientName     VARCHAR(40),
  HospitalID      VARCHAR(40),
  LoopName        VARCHAR(100),
  AppointmentTime TIMESTAMP NOT NULL,
  CheckUps        VARCHAR(200),
  Remark          VARCHAR(200),
  State           INT DEFAULT 0 NOT NULL,
  Worker          VARCHAR(40) REFERENCES users (UserOnlyid),
  CompleteTime    TIMESTAMP
);

-- An order's steps. OperatingType: 0 dispatched, 1 accepted, 2 arrived at DeptOnlyid, 3 done,
-- 9 wristband scanned.
CREATE TABLE transport_process (
  id            INT AUTO_INCREMENT PRIMARY KEY,
  OrderOnlyid   VARCHAR(40) NOT NULL REFERENCES transport_orders (Onlyid),
  OperatingTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,
  OperatingDept VARCHAR(100),
  OperatingType INT NOT NULL,
  DeptOnlyid    VARCHAR(40)
);

-- A loop order's departments in their Sort order (Onlyid = the record). Specimens are picked up
-- at the departments and handed over where Receives is TRUE; the loop is done when every
-- department is scanned and nothing remains.
CREATE TABLE transport_loop_depts (
  Onlyid        VARCHAR(40) PRIMARY KEY,
  OrderOnlyid   VARCHAR(40) NOT NULL REFERENCES transport_orders (Onlyid),
  Sort          INT NOT NULL,
  DeptOnlyid    VARCHAR(40) NOT NULL REFERENCES transport_depts (DeptOnlyid),
  Receives      BOOLEAN DEFAULT FALSE NOT NULL,
  ScanTime      TIMESTAMP,
  ScanBy        VARCHAR(40),
  WholeBlood    INT DEFAULT 0 NOT NULL,
  Urine         INT DEFAULT 0 NOT NULL,
  Ascites       INT DEFAULT 0 NOT NULL,
  Cerebrospinal INT DEFAULT 0 NOT NULL,
  WaxBlock      INT DEFAULT 0 NOT NULL,
  Secretion     INT DEFAULT 0 NOT NULL,
  Others        INT DEFAULT 0 NOT NULL,
  File          INT DEFAULT 0 NOT NULL,
  Goods         INT DEFAULT 0 NOT NULL
);

-- The porters' phone book.
CREATE TABLE transport_phonebook (
  id          INT PRIMARY KEY,
  Name        VARCHAR(40) NOT NULL,
  PhoneNumber VARCHAR(40) DEFAULT '' NOT NULL
);
