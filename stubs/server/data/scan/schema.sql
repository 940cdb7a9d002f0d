-- Part scan: medical waste bar codes, meters and meter sheets, devices and their work orders
-- (part jobtask's jt_orders), desk (inspection) points.

-- Medical waste bags by bar code. A bag is received once: MedicalReceive sets its weight,
-- receiver and time.
CREATE TABLE mw_barcodes (
  Onlyid          VARCHAR(40) PRIMARY KEY,
  BarCode         VARCHAR(60) NOT NULL UNIQUE,
  Department      VARCHAR(100) NOT NULL,
  MedicalTypeName VARCHAR(40) NOT NULL,
  Weight          DECIMAL(10, 2),
  ReceiverOnlyid  VARCHAR(40) REFERENCES users (UserOnlyid),
  ReceiveTime     TIMESTAMP(0)
);

-- Meters; Onlyid is the code on the meter's QR label. Ds_sl = how many readings it shows (1-3),
-- ds1-3 its last readings, taken on Cbrq.
CREATE TABLE mt_meters (
  Onlyid VARCHAR(40) PRIMARY KEY,
  Bh     VARCHAR(40) NOT NULL,
  Mc     VARCHAR(100) NOT NULL,
  Lx     VARCHAR(40) NOT NULL,
  Sbcs   VARCHAR(100) NOT NULL,
  Ds_sl  INT NOT NULL,
  ds1    VARCHAR(20) NOT NULL DEFAULT '',
  ds2    VARCHAR(20) NOT NULL DEFAULT '',
  ds3    VARCHAR(20) NOT NULL DEFAULT '',
  Cbrq   DATE
);

-- Meter sheets (a work order's sheet, workSheetOnlyid) and their records, one per meter; a
-- record is read once (ReadTime set).
CREATE TABLE mt_sheets (
  Onlyid  VARCHAR(40) PRIMARY KEY,
  sheetId VARCHAR(40) NOT NULL
);

CREATE TABLE mt_records (
  Onlyid      VARCHAR(40) PRIMARY KEY,
  sheetOnlyid VARCHAR(40) NOT NULL REFERENCES mt_sheets (Onlyid),
  meterOnlyid VARCHAR(40) NOT NULL REFERENCES mt_meters (Onlyid),
  reading1    VARCHAR(20),
  reading2    VARCHAR(20),
  reading3    VARCHAR(20),
  reader      VARCHAR(40) REFERENCES users (UserOnlyid),
  ReadTime    TIMESTAMP(0),
  UNIQUE (sheetOnlyid, meterOnlyid)
);

-- Devices (Onlyid: the code on the device's QR label) and the work orders about them.
CREATE TABLE dv_devices (
  Onlyid VARCHAR(40) PRIMARY KEY,
  Bh     VARCHAR(40) NOT NULL,
  Mc     VARCHAR(100) NOT NULL,
  Lb     VARCHAR(40) NOT NULL,
  Sbcs   VARCHAR(100) NOT NULL,
  Yxzt   VARCHAR(20) NOT NULL
);

CREATE TABLE dv_orders (
  deviceOnlyid VARCHAR(40) NOT NULL REFERENCES dv_devices (Onlyid),
  taskOnlyid   VARCHAR(40) NOT NULL REFERENCES jt_orders (onlyid),
  PRIMARY KEY (deviceOnlyid, taskOnlyid)
);

-- Desk points: a QR label carries the point's Onlyid (or its short mac); their inspection records.
CREATE TABLE dk_points (
  Onlyid   VARCHAR(40) PRIMARY KEY,
  mac      VARCHAR(20) UNIQUE,
  roomName VARCHAR(100) NOT NULL
);

CREATE TABLE dk_records (
  Onlyid       VARCHAR(40) PRIMARY KEY,
  pointOnlyid  VARCHAR(40) NOT NULL REFERENCES dk_points (Onlyid),
  taskTime     TIMESTAMP(0) NOT NULL,
  checkTime    TIMESTAMP(0) NOT NULL,
  checkTimeEnd TIMESTAMP(0) NOT NULL,
  operator     VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  abnormal     VARCHAR(1) NOT NULL
);
