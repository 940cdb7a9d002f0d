-- Part start: SOAP CommonInterFace methods (see StubServer's javadoc).

-- name: User_Login
SELECT UserOnlyid, LinkID, UserId, UserName, OrgOnlyid, OrgInfo, PostOnlyid, PostInfo, PhotoAddress
FROM users WHERE account = :account AND password = :password;

-- name: GetVersion
SELECT ID, Content FROM app_version ORDER BY ID;

-- name: UpdateClientIdAndroid
SELECT 1 AS status, 'no such person' AS describing
WHERE NOT EXISTS (SELECT 1 FROM users WHERE UserOnlyid = :personOnlyid);
MERGE INTO clients (UserOnlyid, ClientId, MobileModel, SystemVersion) KEY (UserOnlyid)
VALUES (:personOnlyid, :clientid, :MobileModel, :SystemVersion);

-- name: UpdateClientId
SELECT 1 AS status, 'no such person' AS describing
WHERE NOT EXISTS (SELECT 1 FROM users WHERE UserOnlyid = :personOnlyid);
MERGE INTO clients (UserOnlyid, ClientId) KEY (UserOnlyid) VALUES (:personOnlyid, :clientid);
