-- cc corpus database: every table the programs read or write.
-- Load into each corpus database, e.g.  mariadb -h 127.0.0.1 -u root wortschatz < sql/schema.sql
-- GroupBaseforms adds the column wortliste.type itself.

CREATE TABLE IF NOT EXISTS wortliste (
  wort_nr     INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  wort_bin    VARCHAR(255) COLLATE utf8mb4_bin NOT NULL,
  wort_alph   VARCHAR(255) NOT NULL DEFAULT '',
  anzahl      INT NOT NULL DEFAULT 0,
  qual_pos    INT NULL,
  insert_date DATETIME NULL,
  change_date DATETIME NULL,
  KEY (wort_bin),
  KEY (wort_alph)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS saetze (
  bsp_nr   INT NOT NULL PRIMARY KEY,
  beispiel TEXT NOT NULL,
  hash     INT NOT NULL DEFAULT 0
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS kollok_sig (
  wort_nr1    INT NOT NULL,
  wort_nr2    INT NOT NULL,
  signifikanz INT NOT NULL DEFAULT 0,
  KEY (wort_nr1), KEY (wort_nr2)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS kollok_nb (
  wort_nr1    INT NOT NULL,
  wort_nr2    INT NOT NULL,
  signifikanz INT NOT NULL DEFAULT 0,
  KEY (wort_nr1), KEY (wort_nr2)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS kollok_sig_alle (
  wort_nr1    INT NOT NULL,
  wort_nr2    INT NOT NULL,
  signifikanz INT NOT NULL DEFAULT 0,
  KEY (wort_nr1), KEY (wort_nr2)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS grammatik (
  wort_nr   INT NOT NULL,
  grammatik VARCHAR(255) NOT NULL DEFAULT '',
  KEY (wort_nr)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS link (
  wort_nr1 INT NOT NULL,
  wort_nr2 INT NOT NULL,
  link     CHAR(1) COLLATE utf8mb4_bin NOT NULL,
  KEY (wort_nr1), KEY (wort_nr2)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS link_label (
  link      CHAR(1) COLLATE utf8mb4_bin NOT NULL PRIMARY KEY,
  label     VARCHAR(64) NOT NULL DEFAULT '',
  inv_label VARCHAR(64) NOT NULL DEFAULT ''
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS r_word_prim (
  wort_nr   INT NOT NULL,
  prim_type VARCHAR(64) NOT NULL DEFAULT '',
  KEY (wort_nr)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS r_word_rels (
  word_nr1 INT NOT NULL,
  word_nr2 INT NOT NULL,
  rel_type VARCHAR(64) NOT NULL DEFAULT '',
  KEY (word_nr1)
) DEFAULT CHARSET=utf8mb4;
