-- Part meeting: meeting types, rooms, meetings and their attendees (users.LinkID).
-- Dates are 'yyyy-MM-dd' and times 'HH:mm' text, as the app sends and parses them.

CREATE TABLE meeting_types (
  Onlyid VARCHAR(40) PRIMARY KEY,
  Name   VARCHAR(40) NOT NULL,
  Color  VARCHAR(8) NOT NULL
);

CREATE TABLE meeting_rooms (
  Onlyid      VARCHAR(40) PRIMARY KEY,
  RoomName    VARCHAR(100) NOT NULL,
  Address     VARCHAR(40) NOT NULL,
  Color       VARCHAR(8) NOT NULL,
  MaxPeople   INT NOT NULL,
  IsNetwork   VARCHAR(4) NOT NULL,
  IsProjector VARCHAR(4) NOT NULL
);

CREATE SEQUENCE meeting_seq START WITH 100;

CREATE TABLE meetings (
  Onlyid           VARCHAR(40) PRIMARY KEY,
  MeetingTitle     VARCHAR(200) NOT NULL,
  MeetingContent   VARCHAR(2000),
  TypeOnlyid       VARCHAR(40) NOT NULL REFERENCES meeting_types (Onlyid),
  MeetingDate      VARCHAR(10) NOT NULL,
  MeetingBeginTime VARCHAR(5) NOT NULL,
  MeetingEndTime   VARCHAR(5) NOT NULL,
  RoomOnlyid       VARCHAR(40) NOT NULL REFERENCES meeting_rooms (Onlyid),
  PromoterOnlyid   VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid)
);

CREATE TABLE meeting_attendees (
  MeetingOnlyid VARCHAR(40) NOT NULL REFERENCES meetings (Onlyid) ON DELETE CASCADE,
  LinkID        INT NOT NULL REFERENCES users (LinkID),
  Confirmed     BOOLEAN DEFAULT FALSE NOT NULL,
  PRIMARY KEY (MeetingOnlyid, LinkID)
);

-- A meeting as the lists and the detail show it.
CREATE VIEW meeting_rows AS
SELECT m.Onlyid, m.MeetingTitle, m.MeetingContent, t.Name AS MeetingType, t.Onlyid AS MeetingTypeOnlyid,
  t.Color AS MeetingColor, m.MeetingDate, m.MeetingBeginTime, m.MeetingEndTime, r.RoomName,
  r.Onlyid AS RoomOnlyid, m.PromoterOnlyid, p.UserName AS Promoter
FROM meetings m
JOIN meeting_types t ON t.Onlyid = m.TypeOnlyid
JOIN meeting_rooms r ON r.Onlyid = m.RoomOnlyid
JOIN users p ON p.UserOnlyid = m.PromoterOnlyid;
