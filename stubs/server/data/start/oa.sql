-- Part start: OA downloads of stored files by id (ProcessHandle attachments, meeting/document files).

-- cmd: 021
SELECT name, content FROM files WHERE id = :fileid;

-- cmd: 099
SELECT name, content FROM files WHERE id = :fileid;

-- cmd: 100
SELECT name, content FROM files WHERE id = :fileid;

-- cmd: 101
SELECT name, content FROM files WHERE id = :fileid;
