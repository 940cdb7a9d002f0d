-- Part main: the main page's notices, phone book and feedback.

CREATE TABLE notices (
  onlyid      VARCHAR(40) PRIMARY KEY,
  title       VARCHAR(200) NOT NULL,
  publishTime TIMESTAMP NOT NULL,
  body        VARCHAR(4000) NOT NULL -- the notice's text as HTML (it may link to stored files)
);

-- Notices a person has read (the others show the new mark).
CREATE TABLE notice_reads (
  onlyid     VARCHAR(40) REFERENCES notices (onlyid),
  UserOnlyid VARCHAR(40) REFERENCES users (UserOnlyid),
  PRIMARY KEY (onlyid, UserOnlyid)
);

-- The phone book: an entry for each person listed.
CREATE TABLE phonebook (
  Onlyid         VARCHAR(40) PRIMARY KEY,
  ContactsOnlyid VARCHAR(40) NOT NULL REFERENCES users (UserOnlyid),
  Sort           INT NOT NULL
);

CREATE TABLE feedback (
  id           IDENTITY PRIMARY KEY,
  UserOnlyid   VARCHAR(40),
  Feedbackinfo VARCHAR(400) NOT NULL,
  createTime   TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
