-- Part main: SOAP methods of the main page (see StubServer's javadoc).

-- name: GetNoticeListNew
SELECT n.onlyid, n.title, FORMATDATETIME(n.publishTime, 'yyyy-MM-dd HH:mm') AS publishTime,
  CASE WHEN r.onlyid IS NULL THEN '1' ELSE '0' END AS isNew
FROM notices n LEFT JOIN notice_reads r ON r.onlyid = n.onlyid AND r.UserOnlyid = :UserOnlyid
ORDER BY n.publishTime DESC;

-- name: GetPhoneBookList
SELECT p.Onlyid, p.ContactsOnlyid, u.UserName AS ContactsName, u.OrgInfo, u.PostInfo
FROM phonebook p JOIN users u ON u.UserOnlyid = p.ContactsOnlyid
ORDER BY p.Sort;

-- name: GetPhoneBookDetail
SELECT u.UserName AS ContactsName, u.PostInfo, u.UserId AS ContactsId,
  u.MobilePhone AS ContactsMobilephoneNum, u.TelePhone AS ContactsTelephoneNum,
  u.OtherPhone AS ContactsOtherphoneNum, u.Email AS ContactsEmail, u.OrgInfo, u.PhotoAddress
FROM phonebook p JOIN users u ON u.UserOnlyid = p.ContactsOnlyid
WHERE p.Onlyid = :Onlyid AND p.ContactsOnlyid = :ContactsOnlyid;

-- name: UpdatePassword
SELECT 1 AS status, '原密码错误' AS describing
WHERE NOT EXISTS (SELECT 1 FROM users WHERE UserOnlyid = :UserOnlyid AND password = :OldPassWord);
UPDATE users SET password = :NewPassWord WHERE UserOnlyid = :UserOnlyid;
SELECT UserOnlyid FROM users WHERE UserOnlyid = :UserOnlyid;

-- name: InsertFeedBack
SELECT 1 AS status, '反馈内容应为5到400字' AS describing
WHERE CHAR_LENGTH(:Feedbackinfo) NOT BETWEEN 5 AND 400;
INSERT INTO feedback (UserOnlyid, Feedbackinfo) VALUES (:UserOnlyid, :Feedbackinfo);

