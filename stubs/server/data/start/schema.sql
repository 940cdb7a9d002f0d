-- Part start: the tables every part shares (see StubServer's javadoc).

-- Organisations (departments); ParentLinkID NULL = a root.
CREATE TABLE orgs (
  OrgOnlyid    VARCHAR(40) PRIMARY KEY,
  LinkID       INT NOT NULL UNIQUE,
  OrgName      VARCHAR(100) NOT NULL,
  ParentLinkID INT
);

-- Everyone: app accounts, contacts, OA users. Other parts join by UserOnlyid (SOAP) or LinkID (OA "user").
CREATE TABLE users (
  UserOnlyid   VARCHAR(40) PRIMARY KEY,
  LinkID       INT NOT NULL UNIQUE,
  account      VARCHAR(40) NOT NULL UNIQUE,
  password     VARCHAR(40) NOT NULL,
  UserId       VARCHAR(40),
  UserName     VARCHAR(40) NOT NULL,
  OrgOnlyid    VARCHAR(40) REFERENCES orgs (OrgOnlyid),
  OrgInfo      VARCHAR(100),
  PostOnlyid   VARCHAR(40),
  PostInfo     VARCHAR(100),
  PhotoAddress VARCHAR(200),
  MobilePhone  VARCHAR(40),
  TelePhone    VARCHAR(40),
  OtherPhone   VARCHAR(40),
  Email        VARCHAR(100)
);

-- GetVersion rows: 001 versionCode, 002 versionName, 003 forced versionCode.
CREATE TABLE app_version (
  ID      VARCHAR(3) PRIMARY KEY,
  Content VARCHAR(100) NOT NULL
);

-- Push client ids, one per person.
CREATE TABLE clients (
  UserOnlyid    VARCHAR(40) PRIMARY KEY REFERENCES users (UserOnlyid),
  ClientId      VARCHAR(100),
  MobileModel   VARCHAR(100),
  SystemVersion VARCHAR(40)
);

-- Every stored file: ImageUpload pictures, photos, downloads. Served as /files/<name>.
CREATE TABLE files (
  id      VARCHAR(40) PRIMARY KEY,
  name    VARCHAR(200) NOT NULL UNIQUE,
  content BLOB
);
