-- Part upgrade: web pages.

-- page: /oa/AppUrl/
-- The page 查看详情 opens (UpgradeDetail): the supervision item whose appLink and processOnlyid
-- make up the address.
SELECT 'item.html' AS name, STRINGTOUTF8('<html><head><meta charset="utf-8"><title>' || upgradeName
  || '</title></head><body><h3>' || upgradeName || '</h3><p>' || modalName || ' '
  || processOnlyid || ' ' || FORMATDATETIME(recorderTime, 'yyyy-MM-dd HH:mm') || '</p><p>'
  || remark || '</p></body></html>') AS content
FROM upgrades WHERE '/oa/AppUrl/' || appLink || processOnlyid = :_url;
