-- Part main: web pages.

-- page: /oa/notice/Notice_Detail.html
-- The notice's page (NoticeDetailNew): title, time and its body.
SELECT 'notice.html' AS name, STRINGTOUTF8('<html><head><meta charset="utf-8"><title>' || title
  || '</title></head><body><h3>' || title || '</h3><p>' || FORMATDATETIME(publishTime, 'yyyy-MM-dd HH:mm')
  || '</p>' || body || '</body></html>') AS content
FROM notices WHERE onlyid = :onlyid;
