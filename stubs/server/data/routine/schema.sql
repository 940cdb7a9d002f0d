-- Part routine: inspection (巡检) sheets, their points and records, subject items.

-- Inspection points. A point's QR label carries its Onlyid (36 characters), its NFC tag's id is
-- mac (upper-case hex). offline = '1': no network there, the app keeps the point on the device.
CREATE TABLE rt_points (
  Onlyid   VARCHAR(40) PRIMARY KEY,
  mac      VARCHAR(20) NOT NULL UNIQUE,
  roomName VARCHAR(100) NOT NULL,
  offline  VARCHAR(1) NOT NULL DEFAULT '0'
);

-- Routine tasks (sheets): a work order's sheet (workSheetOnlyid). Points are checked between
-- tasktime and tasktimeend; useQr = '1' lets codes be scanned (else only NFC tags).
CREATE TABLE rt_tasks (
  Onlyid        VARCHAR(40) PRIMARY KEY,
  routineTaskId VARCHAR(40) NOT NULL,
  routineName   VARCHAR(100) NOT NULL,
  describe      VARCHAR(200) NOT NULL,
  tasktime      TIMESTAMP(0) NOT NULL,
  tasktimeend   TIMESTAMP(0) NOT NULL,
  useQr         VARCHAR(1) NOT NULL
);

-- One record per point of a sheet; checked once (checkTime set). abnormal '1' = a fault found,
-- reported to a service type and a worker. checkPic: server paths joined by ";".
CREATE TABLE rt_records (
  recorderOnlyid    VARCHAR(40) PRIMARY KEY,
  taskOnlyid        VARCHAR(40) NOT NULL REFERENCES rt_tasks (Onlyid),
  pointOnlyid       VARCHAR(40) NOT NULL REFERENCES rt_points (Onlyid),
  sort              INT NOT NULL,
  checker           VARCHAR(40) REFERENCES users (UserOnlyid),
  checkTime         TIMESTAMP(0),
  abnormal          VARCHAR(1),
  checkPic          VARCHAR(2000),
  servicetypeonlyid VARCHAR(40),
  workeronlyid      VARCHAR(40) REFERENCES users (UserOnlyid),
  UNIQUE (taskOnlyid, pointOnlyid)
);

-- What is checked at a point: subjectType '1' = typed text, '2' = picked from its options.
CREATE TABLE rt_subjects (
  subjectOnlyid VARCHAR(40) PRIMARY KEY,
  pointOnlyid   VARCHAR(40) NOT NULL REFERENCES rt_points (Onlyid),
  sort          INT NOT NULL,
  subjectName   VARCHAR(100) NOT NULL,
  subjectType   VARCHAR(1) NOT NULL
);

CREATE TABLE rt_subject_options (
  subjectOnlyid VARCHAR(40) NOT NULL REFERENCES rt_subjects (subjectOnlyid),
  sort          INT NOT NULL,
  itemName      VARCHAR(100) NOT NULL,
  PRIMARY KEY (subjectOnlyid, sort)
);

CREATE TABLE rt_subject_results (
  recorderOnlyid VARCHAR(40) NOT NULL REFERENCES rt_records (recorderOnlyid),
  subjectOnlyid  VARCHAR(40) NOT NULL REFERENCES rt_subjects (subjectOnlyid),
  subjectValue   VARCHAR(200),
  PRIMARY KEY (recorderOnlyid, subjectOnlyid)
);

-- Where an abnormal point is reported.
CREATE TABLE rt_service_types (
  servicetypeonlyid VARCHAR(40) PRIMARY KEY,
  servicetypename   VARCHAR(100) NOT NULL
);
