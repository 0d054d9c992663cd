-- Demo data: the reference corpus "wortschatz", the subject corpus "informatik", and the
-- databases "en" (k2Export, ks2Export) and "de" (RdfParser without arguments).
-- Loaded by bin/load-demo after sql/schema.sql.

USE wortschatz;
INSERT INTO wortliste (wort_nr,wort_bin,wort_alph,anzahl,insert_date,change_date) VALUES
 (1,'der','der',200000,now(),now()),(2,'die','die',190000,now(),now()),(3,'das','das',120000,now(),now()),
 (4,'und','und',150000,now(),now()),(5,'ist','ist',80000,now(),now()),(6,'ein','ein',70000,now(),now()),
 (7,'mit','mit',60000,now(),now()),(8,'von','von',65000,now(),now()),(9,'wird','wird',40000,now(),now()),
 (10,'auf','auf',50000,now(),now()),(11,'Netzwerk','Netzwerk',40,now(),now()),(12,'Datenbank','Datenbank',25,now(),now()),
 (13,'Rechner','Rechner',300,now(),now()),(14,'Server','Server',60,now(),now()),(15,'Protokoll','Protokoll',80,now(),now()),
 (16,'Speicher','Speicher',120,now(),now()),(17,'Programm','Programm',500,now(),now()),(18,'Daten','Daten',900,now(),now()),
 (19,'Tabelle','Tabelle',200,now(),now()),(20,'Abfrage','Abfrage',15,now(),now()),(21,'Index','Index',150,now(),now()),
 (22,'Datei','Datei',100,now(),now()),(23,'Haus','Haus',5000,now(),now()),(24,'Katze','Katze',800,now(),now()),
 (25,'E-Mail','E-Mail',30,now(),now());
INSERT INTO grammatik (wort_nr,grammatik) VALUES (1,'{det}'),(2,'{det}'),(3,'{det}'),(4,'{konj}'),(5,'{v}'),
 (6,'{det}'),(7,'{prep}'),(8,'{prep}'),(9,'{v}'),(10,'{prep}'),(11,'{s}'),(12,'{s}'),(13,'{s}'),(14,'{s}'),(23,'{s}');
INSERT INTO r_word_prim (wort_nr,prim_type) VALUES (11,'Konzept'),(12,'Konzept'),(13,'Geraet'),(14,'Geraet'),
 (15,'Konzept'),(19,'Struktur');
INSERT INTO r_word_rels (word_nr1,word_nr2,rel_type) VALUES (12,19,'hat Teil'),(11,14,'hat Teil'),(13,16,'hat Teil'),
 (12,20,'Operation'),(19,21,'hat Teil');
INSERT INTO saetze (bsp_nr,beispiel,hash) VALUES
 (20389774,'Das Haus ist alt.',0),(20389775,'Die Katze sitzt auf dem Dach.',0),
 (20389776,'Der Rechner steht im Buero.',0),(20389777,'Ein Programm ist ein Text fuer den Rechner.',0);
INSERT INTO kollok_sig (wort_nr1,wort_nr2,signifikanz) VALUES (23,24,12),(24,23,12),(13,17,20),(17,13,20);

USE informatik;
INSERT INTO wortliste (wort_nr,wort_bin,wort_alph,anzahl,insert_date,change_date) VALUES
 (1,'der','der',300,now(),now()),(2,'die','die',280,now(),now()),(3,'das','das',150,now(),now()),
 (4,'und','und',250,now(),now()),(5,'ist','ist',120,now(),now()),(6,'ein','ein',100,now(),now()),
 (7,'mit','mit',90,now(),now()),(8,'von','von',80,now(),now()),(9,'wird','wird',70,now(),now()),
 (10,'auf','auf',40,now(),now()),(11,'Netzwerk','Netzwerk',120,now(),now()),(12,'Netzwerke','Netzwerke',40,now(),now()),
 (13,'Netzwerken','Netzwerken',25,now(),now()),(14,'Datenbank','Datenbank',150,now(),now()),
 (15,'Datenbanken','Datenbanken',60,now(),now()),(16,'Rechner','Rechner',80,now(),now()),
 (17,'Rechners','Rechners',10,now(),now()),(18,'Server','Server',100,now(),now()),(19,'Servers','Servers',12,now(),now()),
 (20,'Protokoll','Protokoll',50,now(),now()),(21,'Protokolle','Protokolle',20,now(),now()),
 (22,'Speicher','Speicher',40,now(),now()),(23,'Programm','Programm',60,now(),now()),
 (24,'Programme','Programme',20,now(),now()),(25,'Daten','Daten',200,now(),now()),(26,'Tabelle','Tabelle',70,now(),now()),
 (27,'Tabellen','Tabellen',30,now(),now()),(28,'Abfrage','Abfrage',50,now(),now()),(29,'Abfragen','Abfragen',35,now(),now()),
 (30,'Index','Index',30,now(),now()),(31,'E-Mail','E-Mail',40,now(),now()),(32,'Email','Email',15,now(),now()),
 (33,'eMail','eMail',5,now(),now()),(34,'Datei','Datei',30,now(),now()),(35,'Dateien','Dateien',25,now(),now()),
 (36,'aaaa','aaaa',3,now(),now()),(37,'x','x',2,now(),now()),(38,'Haus','Haus',2,now(),now()),
 (39,'Daten-Bank','Daten-Bank',4,now(),now());
INSERT INTO grammatik (wort_nr,grammatik) VALUES (1,'{det}'),(2,'{det}'),(4,'{konj}'),(5,'{v}'),(11,'{s}'),(14,'{s}');
INSERT INTO saetze (bsp_nr,beispiel,hash) VALUES
 (20389774,'Das Netzwerk verbindet Rechner und Server.',0),
 (20389775,'Die Datenbank speichert Daten in Tabellen.',0),
 (20389776,'Eine Abfrage liest Daten aus der Tabelle mit einem Index.',0),
 (20389777,'Der Server schickt E-Mail ueber das Netzwerk.',0),
 (20389778,'Ein Programm im Speicher des Rechners fuehrt Abfragen aus.',0),
 (20389779,'Netzwerke und Datenbanken nutzen Protokolle.',0),
 (20389780,'Dateien und Daten-Bank sind keine Programme.',0);
INSERT INTO kollok_sig (wort_nr1,wort_nr2,signifikanz) VALUES
 (11,18,25),(18,11,25),(11,20,20),(20,11,20),(14,26,30),(26,14,30),(14,28,22),(28,14,22),(14,30,12),(30,14,12),
 (26,30,15),(30,26,15),(16,22,18),(22,16,18),(16,23,14),(23,16,14),(18,25,9),(25,18,9),(25,14,16),(14,25,16),
 (31,18,11),(18,31,11),(1,14,3),(2,11,2);
INSERT INTO kollok_nb (wort_nr1,wort_nr2,signifikanz) VALUES (2,14,40),(1,16,30),(1,18,28),(6,23,12),(3,11,20);
INSERT INTO kollok_sig_alle (wort_nr1,wort_nr2,signifikanz) VALUES
 (11,18,25),(18,11,25),(11,20,20),(20,11,20),(11,25,7),(25,11,7),(14,26,30),(26,14,30),(14,28,22),(28,14,22),
 (14,30,12),(30,14,12),(14,25,16),(25,14,16),(14,18,10),(18,14,10),(16,22,18),(22,16,18);

USE en;
INSERT INTO wortliste (wort_nr,wort_bin,wort_alph,anzahl) VALUES
 (1,'cat','cat',50),(2,'dog','dog',40),(3,'mouse','mouse',30),(4,'cheese','cheese',20),(5,'bone','bone',15),(6,'the','the',500);
INSERT INTO kollok_nb (wort_nr1,wort_nr2,signifikanz) VALUES (6,1,30),(6,2,25),(6,3,20),(3,4,8);
INSERT INTO kollok_sig (wort_nr1,wort_nr2,signifikanz) VALUES (1,3,40),(3,1,40),(3,4,35),(2,5,30),(1,2,25),(2,1,25);

USE de;
INSERT INTO wortliste (wort_nr,wort_bin,wort_alph,anzahl) VALUES
 (1,'Netzwerk','Netzwerk',40),(2,'Datenbank','Datenbank',25),(3,'Server','Server',60);
