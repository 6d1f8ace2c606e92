-- crt.db: the metro database that assets/data.crt holds and DBManager.openDateLocal copies into
-- place on first start. A small part of Chongqing's network: lines 1, 2 and 3 around the three
-- transfer stations 较场口 (1/2), 两路口 (1/3) and 牛角沱 (2/3), and the 国博线 on its own.
-- 小什字 is on line 6 too, as the map draws it; line 6 is not shipped, so only its LINENUMS say so.
-- Positions (LAT/LNG) are approximate.
--
-- Rebuild data.crt (from the repository root):
--   python3 -c "import sqlite3,zipfile,tempfile,os;p=os.path.join(tempfile.mkdtemp(),'crt.db');d=sqlite3.connect(p);d.executescript(open('src/main/assets/crt.sql',encoding='utf-8').read());d.close();z=zipfile.ZipFile('src/main/assets/data.crt','w');z.writestr(zipfile.ZipInfo('crt.db',(2014,1,1,0,0,0)),open(p,'rb').read(),zipfile.ZIP_DEFLATED);z.close()"
--
-- Conventions the app's code reads:
-- * LINENUMS and LINEIDS list a station's lines, each entry followed by a comma ("1,2,").
-- * M_LINESTAT_RELATION.RANK counts from 1 at the line's STARTSTAT. U* columns are the trains
--   toward STARTSTAT, D* toward ENDSTAT, W* the same for Saturday and Sunday; times are HH:MM,
--   and a terminal has none for trains that end there.
-- * M_TWOSTATION has one row per ordered pair of stations on a common line, keyed "from-to":
--   ALLSTATION / ADD1 list the stations' ids / names in riding order, ADD2 is the line id and
--   ADD3 the seconds ridden from the first station to each later one; every list is comma
--   terminated.
-- * M_BASE_PRICE has the single-journey fare in yuan for every ordered pair "from-to", by the
--   shortest distance over the network: up to 6 km 2, up to 11 km 3, up to 17 km 4, beyond 5.
-- * Text that is missing is the word null in M_EXITS and M_STATSER_RELATION, as the app expects.

CREATE TABLE M_LINE (ID TEXT PRIMARY KEY, NUM TEXT, STARTSTAT TEXT, STARTSTATID TEXT, ENDSTAT TEXT,
	ENDSTATID TEXT, PEAKTIME TEXT, LSYSNAME TEXT, LLENGTH TEXT, LOPENTIME TEXT, LDES TEXT, LINTRO TEXT,
	LCULTURE TEXT, LPICTURE TEXT, ADD1 TEXT, ADD2 TEXT, ADD3 TEXT, ADD4 TEXT, ADD5 TEXT);
CREATE TABLE M_STATION (ID TEXT PRIMARY KEY, NAME TEXT, NAMESPELL TEXT, LINENUMS TEXT, LINEIDS TEXT,
	ISOPEN TEXT, ISJUNCTION TEXT, HASTOILET TEXT, EXITS TEXT, LAT TEXT, LNG TEXT,
	ADD1 TEXT, ADD2 TEXT, ADD3 TEXT, ADD4 TEXT, ADD5 TEXT);
CREATE TABLE M_LINESTAT_RELATION (ID TEXT PRIMARY KEY, LINEID TEXT, STATIONID TEXT, RANK TEXT,
	UFTIME TEXT, ULTIME TEXT, DFTIME TEXT, DLTIME TEXT, WUFTIME TEXT, WULTIME TEXT, WDFTIME TEXT,
	WDLTIME TEXT, UPTIME TEXT, DOWNTIME TEXT, ADD1 TEXT, ADD2 TEXT);
CREATE TABLE M_TWOSTATION (ID INTEGER PRIMARY KEY, STATIONIDS TEXT, ALLSTATION TEXT, ADD1 TEXT, ADD2 TEXT,
	ADD3 TEXT);
CREATE INDEX M_TWOSTATION_STATIONIDS ON M_TWOSTATION (STATIONIDS);
CREATE TABLE M_BASE_PRICE (STATIONIDS TEXT PRIMARY KEY, PRICE TEXT);
CREATE TABLE M_LINE_INTERVAL (ID TEXT PRIMARY KEY, LINEID TEXT, STATIONID1 TEXT, STATIONID2 TEXT,
	STIME TEXT, ETIME TEXT, INTERVALTIME TEXT, ISWEEKEND TEXT);
CREATE TABLE M_EXITS (ID TEXT PRIMARY KEY, STATIONID TEXT, NUM TEXT, NAME TEXT, DES TEXT,
	ISOPEN INTEGER, LAT REAL, LNG REAL);
CREATE TABLE M_BUS (ID TEXT PRIMARY KEY, EXITSID TEXT, NAME TEXT, STARTNAME TEXT, ENDNAME TEXT,
	STATIONS TEXT, ADD1 TEXT, ADD2 TEXT);
CREATE TABLE M_STATION_SERVICE (ID TEXT PRIMARY KEY, NAME TEXT, LOGO TEXT);
CREATE TABLE M_STATSER_RELATION (ID TEXT PRIMARY KEY, STATIONID TEXT, STATSERID TEXT, DES TEXT);
CREATE TABLE M_STATION_PICTURES (ID TEXT PRIMARY KEY, STATIONID TEXT, PICTURE TEXT, TIME TEXT);
CREATE TABLE M_DOCUMENT (ID TEXT PRIMARY KEY, TYPE TEXT, TITLE TEXT, CONTENT TEXT, PICTURE TEXT);
-- Filled from the server at run time (notices), shipped below (tickets, plans, businesses) or not
-- shipped with this data (home pictures).
CREATE TABLE M_NOTICE (ID TEXT PRIMARY KEY, TITLE TEXT, CONTENT TEXT, TIME TEXT, TYPE TEXT);
CREATE TABLE M_TICKET (ID TEXT PRIMARY KEY, NAME TEXT, PRICE TEXT, INTRO TEXT, ISPUBLISH TEXT,
	PICTURE TEXT, STIME TEXT, TIME TEXT, TOTALNUM TEXT, ADD1 TEXT, ADD2 TEXT, ADD3 TEXT);
CREATE TABLE M_PLAN (ID TEXT PRIMARY KEY, TITLE TEXT, CONTENT TEXT, ISPUBLISH TEXT, PICTURE TEXT,
	PLANTIME TEXT, TIME TEXT, ADD1 TEXT, ADD2 TEXT, ADD3 TEXT);
CREATE TABLE M_PLAN_LINE (ID TEXT PRIMARY KEY, LINEID TEXT, TITLE TEXT, CONTENT TEXT, ISPUBLISH TEXT,
	ISRECOMMEND TEXT, PICTURE TEXT, PICTURES TEXT, PTIME TEXT, STIME TEXT, ADD1 TEXT, ADD2 TEXT,
	ADD3 TEXT);
CREATE TABLE M_HOMEPICTURE (ID TEXT PRIMARY KEY, PATH TEXT, ADD1 TEXT, ADD2 TEXT, category TEXT,
	descrId TEXT);
CREATE TABLE M_BUSINESS (ID TEXT PRIMARY KEY, ADD1 TEXT, ADD2 TEXT, ADD3 TEXT, ADDR TEXT, INTRO TEXT,
	ISPUBLISH TEXT, PHONE TEXT, PICTURES TEXT, PURPOSE TEXT, REASON TEXT, RENTTIME TEXT, STARLEVEL TEXT,
	STATUS TEXT, STRTIME TEXT, TIME TEXT, TITLE TEXT);

-- Lines. ADD1 is the evening peak, PEAKTIME the morning one; ADD2 the line's name.
INSERT INTO M_LINE (ID, NUM, STARTSTAT, STARTSTATID, ENDSTAT, ENDSTATID, PEAKTIME, LSYSNAME, LLENGTH,
	LOPENTIME, LDES, LINTRO, LCULTURE, LPICTURE, ADD1, ADD2) VALUES
('20131106120000000001', '1', '小什字', '20131106121000000001', '鹅岭', '20131106121000000005',
	'07:00-09:30', '地铁', '4.0公里', '2011年7月28日', '小什字—鹅岭',
	'<p>1号线小什字至鹅岭段，经较场口、七星岗、两路口。</p>', '<p>沿线为渝中半岛老城区。</p>', NULL,
	'17:00-19:30', '1号线'),
('20131106120000000002', '2', '较场口', '20131106121000000002', '牛角沱', '20131106121000000010',
	'07:00-09:30', '跨座式单轨', '4.3公里', '2005年6月18日', '较场口—牛角沱',
	'<p>2号线较场口至牛角沱段，沿嘉陵江南岸行驶。</p>', '<p>沿线可见嘉陵江江景。</p>', NULL,
	'17:00-19:30', '2号线'),
('20131106120000000003', '3', '铜元局', '20131106121000000011', '观音桥', '20131106121000000013',
	'07:00-09:30', '跨座式单轨', '6.4公里', '2011年9月29日', '铜元局—观音桥',
	'<p>3号线铜元局至观音桥段，跨长江、嘉陵江。</p>', '<p>沿线经两江大桥。</p>', NULL,
	'17:00-19:30', '3号线'),
('20131119150758014907', '国博', '平场', '20131106121000000014', '悦来', '20131106121000000018',
	'07:00-09:30', '地铁', '6.1公里', '2013年', '平场—悦来',
	'<p>国博线平场至悦来段，通往重庆国际博览中心。</p>', '<p>沿线为悦来会展新城。</p>', NULL,
	'17:00-19:30', '国博线');

-- Stations. ADD1 is the address, ADD2 the lines shown on the station's page.
INSERT INTO M_STATION (ID, NAME, NAMESPELL, LINENUMS, LINEIDS, ISOPEN, ISJUNCTION, HASTOILET, EXITS, LAT, LNG,
	ADD1, ADD2) VALUES
('20131106121000000001', '小什字', 'Xiaoshizi', '1,6,', '20131106120000000001,', '1', '0', '0', '1', '29.5596', '106.5823', '渝中区小什字', '1号线、6号线'),
('20131106121000000002', '较场口', 'Jiaochangkou', '1,2,', '20131106120000000001,20131106120000000002,', '1', '1', '1', '2', '29.5530', '106.5738', '渝中区较场口', '1号线、2号线'),
('20131106121000000003', '七星岗', 'Qixinggang', '1,', '20131106120000000001,', '1', '0', '0', '1', '29.5556', '106.5634', '渝中区七星岗', '1号线'),
('20131106121000000004', '两路口', 'Lianglukou', '1,3,', '20131106120000000001,20131106120000000003,', '1', '1', '1', '1', '29.5532', '106.5521', '渝中区两路口', '1号线、3号线'),
('20131106121000000005', '鹅岭', 'Eling', '1,', '20131106120000000001,', '1', '0', '0', '0', '29.5510', '106.5400', '渝中区鹅岭', '1号线'),
('20131106121000000006', '临江门', 'Linjiangmen', '2,', '20131106120000000002,', '1', '0', '0', '0', '29.5617', '106.5745', '渝中区临江门', '2号线'),
('20131106121000000007', '黄花园', 'Huanghuayuan', '2,', '20131106120000000002,', '1', '0', '0', '0', '29.5665', '106.5660', '渝中区黄花园', '2号线'),
('20131106121000000008', '大溪沟', 'Daxigou', '2,', '20131106120000000002,', '1', '0', '0', '0', '29.5668', '106.5560', '渝中区大溪沟', '2号线'),
('20131106121000000009', '曾家岩', 'Zengjiayan', '2,', '20131106120000000002,', '1', '0', '0', '1', '29.5640', '106.5480', '渝中区曾家岩', '2号线'),
('20131106121000000010', '牛角沱', 'Niujiaotuo', '2,3,', '20131106120000000002,20131106120000000003,', '1', '1', '1', '1', '29.5612', '106.5420', '渝中区牛角沱', '2号线、3号线'),
('20131106121000000011', '铜元局', 'Tongyuanju', '3,', '20131106120000000003,', '1', '0', '0', '0', '29.5305', '106.5640', '南岸区铜元局', '3号线'),
('20131106121000000012', '华新街', 'Huaxinjie', '3,', '20131106120000000003,', '1', '0', '0', '0', '29.5745', '106.5395', '江北区华新街', '3号线'),
('20131106121000000013', '观音桥', 'Guanyinqiao', '3,', '20131106120000000003,', '1', '0', '1', '1', '29.5790', '106.5330', '江北区观音桥', '3号线'),
('20131106121000000014', '平场', 'Pingchang', '国博,', '20131119150758014907,', '1', '0', '0', '0', '29.6790', '106.5420', '渝北区平场', '国博线'),
('20131106121000000015', '黄茅坪', 'Huangmaoping', '国博,', '20131119150758014907,', '1', '0', '0', '0', '29.6880', '106.5330', '渝北区黄茅坪', '国博线'),
('20131106121000000016', '高义口', 'Gaoyikou', '国博,', '20131119150758014907,', '1', '0', '0', '0', '29.6960', '106.5240', '渝北区高义口', '国博线'),
('20131106121000000017', '国博中心', 'Guobozhongxin', '国博,', '20131119150758014907,', '1', '0', '1', '1', '29.7060', '106.5150', '渝北区悦来国博中心', '国博线'),
('20131106121000000018', '悦来', 'Yuelai', '国博,', '20131119150758014907,', '1', '0', '0', '0', '29.7150', '106.5080', '渝北区悦来', '国博线');

-- Where each line runs: the stations in order, with the seconds and kilometres from STARTSTAT.
-- Only used to build the tables below; not part of crt.db.
CREATE TEMP TABLE T_RUN (LINEID TEXT, STATIONID TEXT, RANK INTEGER, SECS INTEGER, KM REAL);
INSERT INTO T_RUN VALUES
('20131106120000000001', '20131106121000000001', 1,   0, 0.0),
('20131106120000000001', '20131106121000000002', 2, 120, 0.9),
('20131106120000000001', '20131106121000000003', 3, 250, 1.9),
('20131106120000000001', '20131106121000000004', 4, 380, 2.9),
('20131106120000000001', '20131106121000000005', 5, 500, 4.0),
('20131106120000000002', '20131106121000000002', 1,   0, 0.0),
('20131106120000000002', '20131106121000000006', 2, 100, 0.7),
('20131106120000000002', '20131106121000000007', 3, 220, 1.6),
('20131106120000000002', '20131106121000000008', 4, 330, 2.4),
('20131106120000000002', '20131106121000000009', 5, 440, 3.3),
('20131106120000000002', '20131106121000000010', 6, 560, 4.3),
('20131106120000000003', '20131106121000000011', 1,   0, 0.0),
('20131106120000000003', '20131106121000000004', 2, 180, 2.3),
('20131106120000000003', '20131106121000000010', 3, 300, 3.5),
('20131106120000000003', '20131106121000000012', 4, 450, 5.2),
('20131106120000000003', '20131106121000000013', 5, 570, 6.4),
('20131119150758014907', '20131106121000000014', 1,   0, 0.0),
('20131119150758014907', '20131106121000000015', 2, 130, 1.4),
('20131119150758014907', '20131106121000000016', 3, 260, 2.8),
('20131119150758014907', '20131106121000000017', 4, 400, 4.5),
('20131119150758014907', '20131106121000000018', 5, 520, 6.1);

-- First and last departures from each terminal, the same on every day of the week.
CREATE TEMP TABLE T_HOURS (LINEID TEXT, FIRSTDEP TEXT, LASTDEP TEXT);
INSERT INTO T_HOURS VALUES
('20131106120000000001', '06:30', '22:30'),
('20131106120000000002', '06:30', '22:30'),
('20131106120000000003', '06:30', '22:30'),
('20131119150758014907', '07:00', '21:00');

-- Each station on each line with its first and last trains in both directions. ADD1='1': shown
-- on the line's page; ADD2='0': a regular stop. UPTIME and DOWNTIME are not used by the app.
INSERT INTO M_LINESTAT_RELATION (ID, LINEID, STATIONID, RANK, UFTIME, ULTIME, DFTIME, DLTIME,
	WUFTIME, WULTIME, WDFTIME, WDLTIME, ADD1, ADD2)
SELECT ID, LINEID, STATIONID, RANK, UF, UL, DF, DL, UF, UL, DF, DL, '1', '0' FROM (
	SELECT r.LINEID || '-' || r.RANK AS ID, r.LINEID, r.STATIONID, CAST(r.RANK AS TEXT) AS RANK,
		CASE WHEN r.RANK > 1 THEN substr(time(h.FIRSTDEP, '+' || (e.TOTAL - r.SECS) || ' seconds'), 1, 5) END AS UF,
		CASE WHEN r.RANK > 1 THEN substr(time(h.LASTDEP, '+' || (e.TOTAL - r.SECS) || ' seconds'), 1, 5) END AS UL,
		CASE WHEN r.RANK < e.LASTRANK THEN substr(time(h.FIRSTDEP, '+' || r.SECS || ' seconds'), 1, 5) END AS DF,
		CASE WHEN r.RANK < e.LASTRANK THEN substr(time(h.LASTDEP, '+' || r.SECS || ' seconds'), 1, 5) END AS DL
	FROM T_RUN r JOIN T_HOURS h ON h.LINEID = r.LINEID
		JOIN (SELECT LINEID, max(RANK) AS LASTRANK, max(SECS) AS TOTAL FROM T_RUN GROUP BY LINEID) e
		ON e.LINEID = r.LINEID);

-- Every ride along one line, in both directions.
INSERT INTO M_TWOSTATION (STATIONIDS, ALLSTATION, ADD1, ADD2, ADD3)
WITH RECURSIVE ride (LINEID, FROMID, FROMSECS, STEP, ATID, ATRANK, IDS, NAMES, SECS) AS (
	SELECT r.LINEID, r.STATIONID, r.SECS, d.STEP, r.STATIONID, r.RANK, r.STATIONID || ',', s.NAME || ',', ''
	FROM T_RUN r JOIN M_STATION s ON s.ID = r.STATIONID, (SELECT 1 AS STEP UNION ALL SELECT -1) d
	UNION ALL
	SELECT w.LINEID, w.FROMID, w.FROMSECS, w.STEP, n.STATIONID, n.RANK, w.IDS || n.STATIONID || ',',
		w.NAMES || s.NAME || ',', w.SECS || abs(n.SECS - w.FROMSECS) || ','
	FROM ride w JOIN T_RUN n ON n.LINEID = w.LINEID AND n.RANK = w.ATRANK + w.STEP
		JOIN M_STATION s ON s.ID = n.STATIONID)
SELECT FROMID || '-' || ATID, IDS, NAMES, LINEID, SECS FROM ride WHERE ATID <> FROMID
ORDER BY LINEID, FROMID, ATID;

-- Fares by the shortest distance between two stations, changing lines where they meet.
INSERT INTO M_BASE_PRICE (STATIONIDS, PRICE)
WITH RECURSIVE track (A, B, KM) AS (
	SELECT a.STATIONID, b.STATIONID, abs(b.KM - a.KM) FROM T_RUN a
	JOIN T_RUN b ON b.LINEID = a.LINEID AND abs(b.RANK - a.RANK) = 1),
walk (FROMID, ATID, KM, SEEN) AS (
	SELECT ID, ID, 0.0, ',' || ID || ',' FROM M_STATION
	UNION ALL
	SELECT w.FROMID, t.B, w.KM + t.KM, w.SEEN || t.B || ','
	FROM walk w JOIN track t ON t.A = w.ATID WHERE instr(w.SEEN, ',' || t.B || ',') = 0)
SELECT FROMID || '-' || ATID,
	CASE WHEN round(min(KM), 1) <= 6 THEN '2' WHEN round(min(KM), 1) <= 11 THEN '3'
		WHEN round(min(KM), 1) <= 17 THEN '4' ELSE '5' END
FROM walk WHERE ATID <> FROMID GROUP BY FROMID, ATID ORDER BY FROMID, ATID;

-- Headways over each line's whole run; ISWEEKEND '0' Monday to Friday, '1' Saturday and Sunday.
INSERT INTO M_LINE_INTERVAL (ID, LINEID, STATIONID1, STATIONID2, STIME, ETIME, INTERVALTIME, ISWEEKEND) VALUES
('1-0-1', '20131106120000000001', '20131106121000000001', '20131106121000000005', '06:30', '07:00', '8分钟', '0'),
('1-0-2', '20131106120000000001', '20131106121000000001', '20131106121000000005', '07:00', '09:30', '4分钟', '0'),
('1-0-3', '20131106120000000001', '20131106121000000001', '20131106121000000005', '09:30', '17:00', '6分钟', '0'),
('1-0-4', '20131106120000000001', '20131106121000000001', '20131106121000000005', '17:00', '19:30', '4分钟', '0'),
('1-0-5', '20131106120000000001', '20131106121000000001', '20131106121000000005', '19:30', '22:30', '8分钟', '0'),
('1-1-1', '20131106120000000001', '20131106121000000001', '20131106121000000005', '06:30', '22:30', '7分钟', '1'),
('2-0-1', '20131106120000000002', '20131106121000000002', '20131106121000000010', '06:30', '07:00', '8分钟', '0'),
('2-0-2', '20131106120000000002', '20131106121000000002', '20131106121000000010', '07:00', '09:30', '5分钟', '0'),
('2-0-3', '20131106120000000002', '20131106121000000002', '20131106121000000010', '09:30', '17:00', '7分钟', '0'),
('2-0-4', '20131106120000000002', '20131106121000000002', '20131106121000000010', '17:00', '19:30', '5分钟', '0'),
('2-0-5', '20131106120000000002', '20131106121000000002', '20131106121000000010', '19:30', '22:30', '8分钟', '0'),
('2-1-1', '20131106120000000002', '20131106121000000002', '20131106121000000010', '06:30', '22:30', '7分钟', '1'),
('3-0-1', '20131106120000000003', '20131106121000000011', '20131106121000000013', '06:30', '07:00', '6分钟', '0'),
('3-0-2', '20131106120000000003', '20131106121000000011', '20131106121000000013', '07:00', '09:30', '3分钟', '0'),
('3-0-3', '20131106120000000003', '20131106121000000011', '20131106121000000013', '09:30', '17:00', '5分钟', '0'),
('3-0-4', '20131106120000000003', '20131106121000000011', '20131106121000000013', '17:00', '19:30', '3分钟', '0'),
('3-0-5', '20131106120000000003', '20131106121000000011', '20131106121000000013', '19:30', '22:30', '6分钟', '0'),
('3-1-1', '20131106120000000003', '20131106121000000011', '20131106121000000013', '06:30', '22:30', '5分钟', '1'),
('国博-0-1', '20131119150758014907', '20131106121000000014', '20131106121000000018', '07:00', '21:00', '10分钟', '0'),
('国博-1-1', '20131119150758014907', '20131106121000000014', '20131106121000000018', '07:00', '21:00', '10分钟', '1');

-- Exits (NUM is the exit's number, NAME where it comes out, DES what is near) and the buses
-- that stop at them (ADD1 fare, ADD2 hours). ISOPEN 1: open.
INSERT INTO M_EXITS (ID, STATIONID, NUM, NAME, DES, ISOPEN, LAT, LNG) VALUES
('0101', '20131106121000000001', '1', '民族路', '解放碑,罗汉寺', 1, 29.5598, 106.5818),
('0201', '20131106121000000002', '1', '解放碑方向', '解放碑步行街,日月光广场', 1, 29.5534, 106.5745),
('0202', '20131106121000000002', '2', '较场口转盘', '十八梯', 1, 29.5526, 106.5733),
('0301', '20131106121000000003', '1', '中山一路', '通远门', 1, 29.5558, 106.5640),
('0401', '20131106121000000004', '1', '皇冠大扶梯', '菜园坝火车站', 1, 29.5528, 106.5515),
('0901', '20131106121000000009', '1', '人民大礼堂方向', '重庆人民大礼堂,三峡博物馆', 1, 29.5635, 106.5485),
('1001', '20131106121000000010', '1', '上清寺方向', 'null', 1, 29.5610, 106.5428),
('1301', '20131106121000000013', '1', '观音桥步行街', '观音桥步行街,北城天街', 1, 29.5786, 106.5336),
('1701', '20131106121000000017', '1', '国博中心', '重庆国际博览中心', 1, 29.7062, 106.5145);
INSERT INTO M_BUS (ID, EXITSID, NAME, STARTNAME, ENDNAME, STATIONS, ADD1, ADD2) VALUES
('1', '0401', '120路', '菜园坝', '朝天门', '菜园坝,两路口,七星岗,较场口,解放碑,小什字,朝天门', '2元', '06:30-22:30');

-- Services in the stations; DES says where.
INSERT INTO M_STATION_SERVICE (ID, NAME, LOGO) VALUES
('1', '卫生间', NULL),
('2', '自动售票机', NULL),
('3', '客服中心', NULL);
INSERT INTO M_STATSER_RELATION (ID, STATIONID, STATSERID, DES) VALUES
('1', '20131106121000000002', '1', '站厅层付费区'),
('2', '20131106121000000002', '2', '站厅层'),
('3', '20131106121000000002', '3', '站厅层'),
('4', '20131106121000000004', '1', '站厅层付费区'),
('5', '20131106121000000004', '2', '站厅层'),
('6', '20131106121000000010', '1', '站厅层付费区'),
('7', '20131106121000000010', '2', '站厅层'),
('8', '20131106121000000013', '1', '站厅层付费区'),
('9', '20131106121000000017', '1', '站厅层付费区');
-- Pictures of the stations, on the web port; the station's photo page shows them oldest first.
INSERT INTO M_STATION_PICTURES (ID, STATIONID, PICTURE, TIME) VALUES
('1', '20131106121000000002', 'http://app.transit.example:8838/pic/station02.png', '2013-11-06 12:00:00'),
('2', '20131106121000000002', 'http://app.transit.example:8838/pic/station02b.png', '2013-11-07 12:00:00'),
('3', '20131106121000000004', 'http://app.transit.example:8838/pic/station04.png', '2013-11-06 12:00:00'),
('4', '20131106121000000004', 'http://app.transit.example:8838/pic/station04b.png', '2013-11-07 12:00:00');

-- Documents under "more": TYPE 1 regulations, 2 safety, 3 ticketing, 4 ticket types.
INSERT INTO M_DOCUMENT (ID, TYPE, TITLE, CONTENT, PICTURE) VALUES
('1', '1', '重庆市轨道交通管理条例', '<p>为加强轨道交通管理，保障轨道交通安全运营，维护乘客的合法权益，制定本条例。</p>', NULL),
('2', '2', '乘车安全须知', '<p>候车时请站在黄色安全线以内，先下后上，不要倚靠车门。</p>', NULL),
('3', '3', '票价', '<p>单程票按乘车里程计价：6公里以内2元，6至11公里3元，11至17公里4元，17公里以上5元。</p>', NULL),
('4', '4', '单程票', '<p>在车站自动售票机购买，当日当站有效。</p>', NULL),
('5', '4', '畅通卡', '<p>储值卡，进出站刷卡扣费。</p>', NULL);

-- Tickets, plans (M_PLAN) and businesses as the server has them (stubs/server/seed.json: tickets,
-- plans, businesses); pictures on the web port. M_PLAN_LINE is local only; its LINEID is the plan
-- screen's category: 1 lift faults, 2 care project, 3 disabled travel, 4 line 8, 5 H line, 6 line 6.
INSERT INTO M_TICKET (ID, NAME, PRICE, INTRO, ISPUBLISH, PICTURE, STIME, TIME, TOTALNUM, ADD1, ADD2, ADD3) VALUES
('1', '2号线开通纪念票', '20', '纪念2号线开通运营，限量发行。', '1',
	'http://app.transit.example:8838/pic/ticket1.png;http://app.transit.example:8838/pic/ticket1b.png',
	'2013-12-20 09:00:00', '2013-12-15 09:00:00', '10000', '较场口站客服中心', '', ''),
('2', '国博线开通纪念票', '30', '纪念国博线开通运营。', '0', 'http://app.transit.example:8838/pic/ticket2.png',
	'2013-11-25 09:00:00', '2013-11-20 09:00:00', '5000', '国博中心站客服中心', '', '');
INSERT INTO M_PLAN (ID, TITLE, CONTENT, ISPUBLISH, PICTURE, PLANTIME, TIME, ADD1, ADD2, ADD3) VALUES
('1', '轨道交通线网规划', '<p>远期规划形成“环+放射”的线网。</p>', '1', 'http://app.transit.example:8838/pic/plan1.png',
	'2013-11-30', '2013-11-30 09:00:00', '', '', '规划部门'),
('2', '1号线西延段', '<p>1号线自鹅岭向西延伸。</p>', '1', 'http://app.transit.example:8838/pic/plan2.png',
	'2013-12-10', '2013-12-10 09:00:00', '', '20131106120000000001', '规划部门'),
('3', '3号线北延伸段', '<p>3号线自观音桥向北延伸。</p>', '1', 'http://app.transit.example:8838/pic/plan3.png',
	'2013-12-20', '2013-12-20 09:00:00', '', '20131106120000000003', '规划部门');
INSERT INTO M_PLAN_LINE (ID, LINEID, TITLE, CONTENT, ISPUBLISH, ISRECOMMEND, PICTURE, PICTURES, PTIME, STIME) VALUES
('1', '1', '较场口站2号出口扶梯检修', '<p>较场口站2号出口上行扶梯检修至月底，请改乘垂直电梯。</p>', '1', '1',
	'http://app.transit.example:8838/pic/lift1.png', 'http://app.transit.example:8838/pic/lift1.png',
	'2013-12-18', '2013-12-18 09:00:00'),
('2', '1', '两路口站垂直电梯恢复运行', '<p>两路口站站厅至站台垂直电梯已恢复运行。</p>', '1', '0',
	'http://app.transit.example:8838/pic/lift2.png', '', '2013-12-12', '2013-12-12 09:00:00'),
('3', '3', '无障碍出行预约服务', '<p>行动不便的乘客可提前一小时致电车站，工作人员将在进站口接送。</p>', '1', '0',
	'http://app.transit.example:8838/pic/care1.png',
	'http://app.transit.example:8838/pic/care1.png;http://app.transit.example:8838/pic/care1b.png',
	'2013-12-05', '2013-12-05 09:00:00');
INSERT INTO M_BUSINESS (ID, ADD1, ADD2, ADD3, ADDR, INTRO, ISPUBLISH, PHONE, PICTURES, PURPOSE, REASON, RENTTIME,
	STARLEVEL, STATUS, STRTIME, TIME, TITLE) VALUES
('1', '商铺出租', '2013-12-21 09:00:00', 'http://app.transit.example:8838/pic/shop1.png', '较场口站站厅层',
	'面积约20平方米，临近出口。', '1', '023-60000001',
	'http://app.transit.example:8838/pic/shop1.png;http://app.transit.example:8838/pic/shop1b.png', '便利店、饮品',
	'<p>两线换乘，客流大。</p>', '3年', '4', '1', '2013-12-21 09:00:00', '2013-12-21 09:00:00', '较场口站站厅商铺'),
('2', '广告位', '2013-12-26 09:00:00', 'http://app.transit.example:8838/pic/shop2.png', '两路口站换乘通道',
	'换乘通道灯箱十二块。', '1', '023-60000002', 'http://app.transit.example:8838/pic/shop2.png', '广告',
	'<p>换乘通道必经之处。</p>', '1年', '3', '1', '2013-12-26 09:00:00', '2013-12-26 09:00:00', '两路口站灯箱广告位'),
('3', '商铺出租', '2013-12-28 09:00:00', 'http://app.transit.example:8838/pic/shop3.png', '牛角沱站站厅层',
	'面积约15平方米，位于换乘通道口。', '1', '023-60000003', 'http://app.transit.example:8838/pic/shop3.png',
	'书报、零售', '<p>2号线与3号线换乘，早晚高峰客流集中。</p>', '2年', '3', '0', '2013-12-28 09:00:00',
	'2013-12-28 09:00:00', '牛角沱站站厅商铺');
