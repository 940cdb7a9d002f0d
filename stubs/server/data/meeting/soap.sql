-- Part meeting: SOAP methods of the meeting screens. Attendee lists are LinkIDs joined by "，".

-- name: GetMeetingType
SELECT Name, Onlyid FROM meeting_types ORDER BY Onlyid;

-- name: GetMeetingUpcoming
-- Meetings I promote or am invited to that have not ended; 参加 = promoter or confirmed.
SELECT m.Onlyid, m.MeetingTitle, m.MeetingType, m.MeetingColor, m.MeetingDate, m.MeetingBeginTime,
  m.MeetingEndTime, m.RoomName,
  CASE WHEN m.PromoterOnlyid = :UserOnlyid OR a.Confirmed THEN '参加' ELSE '未确认' END AS IsAttend
FROM meeting_rows m
LEFT JOIN meeting_attendees a ON a.MeetingOnlyid = m.Onlyid
  AND a.LinkID = (SELECT LinkID FROM users WHERE UserOnlyid = :UserOnlyid)
WHERE (m.PromoterOnlyid = :UserOnlyid OR a.LinkID IS NOT NULL)
  AND m.MeetingDate || ' ' || m.MeetingEndTime >= FORMATDATETIME(LOCALTIMESTAMP, 'yyyy-MM-dd HH:mm')
ORDER BY m.MeetingDate, m.MeetingBeginTime;

-- name: GetMeetingMyAttend
-- Every meeting I am invited to, newest first.
SELECT m.Onlyid, m.MeetingTitle, m.MeetingType, m.MeetingColor, m.MeetingDate, m.MeetingBeginTime,
  m.MeetingEndTime, m.RoomName, CASE WHEN a.Confirmed THEN '参加' ELSE '未确认' END AS IsAttend
FROM meeting_rows m
JOIN meeting_attendees a ON a.MeetingOnlyid = m.Onlyid
  AND a.LinkID = (SELECT LinkID FROM users WHERE UserOnlyid = :UserOnlyid)
ORDER BY m.MeetingDate DESC, m.MeetingBeginTime DESC;

-- name: GetMeetingMyPost
-- Every meeting I promote, newest first.
SELECT Onlyid, MeetingTitle, MeetingType, MeetingColor, MeetingDate, MeetingBeginTime, MeetingEndTime,
  RoomName, '参加' AS IsAttend
FROM meeting_rows WHERE PromoterOnlyid = :UserOnlyid
ORDER BY MeetingDate DESC, MeetingBeginTime DESC;

-- name: InsertMeeting
SELECT 1 AS status, '该时段会议室已被预约' AS describing
WHERE EXISTS (SELECT 1 FROM meetings WHERE RoomOnlyid = :RoomOnlyid AND MeetingDate = :MeetingDate
  AND MeetingBeginTime < :MeetingEndTime AND MeetingEndTime > :MeetingBeginTime);
INSERT INTO meetings VALUES ('M' || NEXT VALUE FOR meeting_seq, :MeetingTitle, :MeetingContent, :MeetingType,
  :MeetingDate, :MeetingBeginTime, :MeetingEndTime, :RoomOnlyid, :PromoterOnlyid);
INSERT INTO meeting_attendees (MeetingOnlyid, LinkID)
SELECT 'M' || CURRENT VALUE FOR meeting_seq, LinkID FROM users
WHERE LOCATE('，' || LinkID || '，', '，' || :AttendeeOnlyid || '，') > 0;

-- name: GetMeetingDetail
-- IsEditButton for the promoter, IsAttendButton for an attendee who has not confirmed.
SELECT m.MeetingDate, m.MeetingBeginTime, m.MeetingEndTime, m.MeetingTitle, m.MeetingContent,
  m.MeetingType, m.MeetingTypeOnlyid, m.RoomName, m.RoomOnlyid,
  (SELECT COUNT(*) FROM meeting_attendees a WHERE a.MeetingOnlyid = m.Onlyid AND a.Confirmed) AS Attend,
  (SELECT COUNT(*) FROM meeting_attendees a WHERE a.MeetingOnlyid = m.Onlyid AND NOT a.Confirmed) AS UnAttend,
  m.Promoter,
  (SELECT LISTAGG(CAST(a.LinkID AS VARCHAR), '，') WITHIN GROUP (ORDER BY a.LinkID)
   FROM meeting_attendees a WHERE a.MeetingOnlyid = m.Onlyid) AS AttendeeOnlyid,
  CASE WHEN m.PromoterOnlyid = :UserOnlyid THEN '1' ELSE '0' END AS IsEditButton,
  CASE WHEN EXISTS (SELECT 1 FROM meeting_attendees a JOIN users u ON u.LinkID = a.LinkID
    WHERE a.MeetingOnlyid = m.Onlyid AND u.UserOnlyid = :UserOnlyid AND NOT a.Confirmed)
  THEN '1' ELSE '0' END AS IsAttendButton
FROM meeting_rows m WHERE m.Onlyid = :MeetingOnlyid;

-- name: ConfirmMeeting
SELECT 1 AS status, '您不是该会议的与会人' AS describing
WHERE NOT EXISTS (SELECT 1 FROM meeting_attendees a JOIN users u ON u.LinkID = a.LinkID
  WHERE a.MeetingOnlyid = :MeetingOnlyid AND u.UserOnlyid = :UserOnlyid);
UPDATE meeting_attendees SET Confirmed = TRUE
WHERE MeetingOnlyid = :MeetingOnlyid AND LinkID = (SELECT LinkID FROM users WHERE UserOnlyid = :UserOnlyid);

-- name: CancelMeeting
SELECT 1 AS status, '只有发起人可以取消会议' AS describing
WHERE NOT EXISTS (SELECT 1 FROM meetings WHERE Onlyid = :MeetingOnlyid AND PromoterOnlyid = :UserOnlyid);
DELETE FROM meetings WHERE Onlyid = :MeetingOnlyid;

-- name: ModifyMeeting
-- Attendees no longer listed are dropped; the others keep their confirmation.
SELECT 1 AS status, '只有发起人可以修改会议' AS describing
WHERE NOT EXISTS (SELECT 1 FROM meetings WHERE Onlyid = :MeetingOnlyid AND PromoterOnlyid = :UserOnlyid);
SELECT 1 AS status, '该时段会议室已被预约' AS describing
WHERE EXISTS (SELECT 1 FROM meetings WHERE RoomOnlyid = :RoomOnlyid AND MeetingDate = :MeetingDate
  AND MeetingBeginTime < :MeetingEndTime AND MeetingEndTime > :MeetingBeginTime AND Onlyid <> :MeetingOnlyid);
UPDATE meetings SET MeetingTitle = :MeetingTitle, MeetingContent = :MeetingContent, TypeOnlyid = :MeetingType,
  MeetingDate = :MeetingDate, MeetingBeginTime = :MeetingBeginTime, MeetingEndTime = :MeetingEndTime,
  RoomOnlyid = :RoomOnlyid
WHERE Onlyid = :MeetingOnlyid;
DELETE FROM meeting_attendees WHERE MeetingOnlyid = :MeetingOnlyid
  AND LOCATE('，' || LinkID || '，', '，' || :AttendeeOnlyid || '，') = 0;
INSERT INTO meeting_attendees (MeetingOnlyid, LinkID)
SELECT :MeetingOnlyid, LinkID FROM users
WHERE LOCATE('，' || LinkID || '，', '，' || :AttendeeOnlyid || '，') > 0
  AND LinkID NOT IN (SELECT LinkID FROM meeting_attendees WHERE MeetingOnlyid = :MeetingOnlyid);

-- name: GetMeetingAttendee
-- The people listed (the meeting's, or a new pick), with their confirmation in this meeting.
SELECT u.UserOnlyid, u.LinkID, u.UserName AS Name,
  CASE WHEN a.Confirmed THEN '参加' ELSE '未确认' END AS IsAttend,
  u.TelePhone AS ContactsTelephoneNum, u.MobilePhone AS ContactsMobilephoneNum,
  u.PhotoAddress
FROM users u
LEFT JOIN meeting_attendees a ON a.MeetingOnlyid = :MeetingOnlyid AND a.LinkID = u.LinkID
WHERE LOCATE('，' || u.LinkID || '，', '，' || :LinkIDs || '，') > 0
ORDER BY u.LinkID;

-- name: GetMeetingRoomBookingQuery
-- Every room; 已预约 when another meeting in it overlaps the asked time (the edited one aside).
SELECT r.Onlyid, r.RoomName,
  CASE WHEN EXISTS (SELECT 1 FROM meetings m WHERE m.RoomOnlyid = r.Onlyid AND m.MeetingDate = :MeetingDate
    AND m.MeetingBeginTime < :MeetingEndTime AND m.MeetingEndTime > :MeetingBeginTime
    AND m.Onlyid <> COALESCE(:MeetingOnlyid, ''))
  THEN '已预约' ELSE '空闲' END AS IsBooked,
  r.Address, r.Color
FROM meeting_rooms r ORDER BY r.Onlyid;

-- name: GetMeetingRoomList
SELECT Onlyid, RoomName, Address, Color FROM meeting_rooms ORDER BY Onlyid;

-- name: GetMeetingRoomDetail
SELECT RoomName, MaxPeople, IsNetwork, IsProjector FROM meeting_rooms WHERE Onlyid = :RoomOnlyid;

-- name: GetMeetingRoomBooking
-- The room's meetings that have not ended.
SELECT Onlyid, MeetingTitle, MeetingType, MeetingColor, MeetingDate, MeetingBeginTime, MeetingEndTime, Promoter
FROM meeting_rows
WHERE RoomOnlyid = :RoomOnlyid
  AND MeetingDate || ' ' || MeetingEndTime >= FORMATDATETIME(LOCALTIMESTAMP, 'yyyy-MM-dd HH:mm')
ORDER BY MeetingDate, MeetingBeginTime;
