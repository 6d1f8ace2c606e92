/*
 * Reads station data from the bundled crt.db SQLite file under DBManager.DB_PATH. It covers a
 * station's details, pictures and services, the first and last train times on each of its lines,
 * and the train intervals between pairs of stations. Each query method opens the database, runs
 * its query, copies every cursor row into an info object, closes the cursor and the database, and
 * returns the result, so no connection outlives a call. Six of the seven query methods keep the
 * open connection in the shared static field, while the String-based getIntervalLists uses a local
 * one. getStatTime calls isWeeked for each row to choose between the weekday and weekend timetable
 * columns.
 */
package com.dalvilix.crt.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.info.IntervalInfo;
import com.dalvilix.crt.info.StatFirLastInfo;
import com.dalvilix.crt.info.StatSerListInfo;
import com.dalvilix.crt.info.StationDetailInfo;
import com.dalvilix.crt.util.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 站点详情操作
 */
public class Station {
	/**
	 * Reassigned at the start of each query method and closed before it returns, so it holds no
	 * usable connection between calls.
	 */
	private static SQLiteDatabase database;

	/**
	 * 获取站点详情
	 */
	public static StationDetailInfo getStationDetail(Context context, String stationid) {

		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		Cursor c = database.rawQuery("select * from M_STATION where ID = ?", new String[] { stationid });
		StationDetailInfo stationDetailInfo = null;
		// If several rows match, the last one wins. If none match, the method returns null, so
		// callers must check for null.
		while (c.moveToNext()) {
			stationDetailInfo = new StationDetailInfo();
			stationDetailInfo.setId(c.getString(c.getColumnIndex("ID")));
			stationDetailInfo.setName(c.getString(c.getColumnIndex("NAME")));
			stationDetailInfo.setLine(c.getString(c.getColumnIndex("LINENUMS")));
			// The generic ADD2 and ADD1 columns carry the line description and the address.
			stationDetailInfo.setLineDes(c.getString(c.getColumnIndex("ADD2")));
			stationDetailInfo.setAddr(c.getString(c.getColumnIndex("ADD1")));
		}
		c.close();
		database.close();
		return stationDetailInfo;
	}

	/**
	 * 获取站点图片
	 */
	public static List<String> getStatPic(String stationid) {
		List<String> pictures = new ArrayList<String>();
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		// Joining on B.ID=A.STATIONID returns a picture only when its station row exists. Pictures
		// come oldest first by time, and the list is empty when nothing matches.
		String sql = "SELECT  A.PICTURE from M_STATION_PICTURES AS A INNER JOIN M_STATION AS B where B.ID=A.STATIONID AND A.STATIONID= ? order by time asc";

		Cursor c = database.rawQuery(sql, new String[] { stationid });
		while (c.moveToNext()) {
			String path = c.getString(c.getColumnIndex("PICTURE"));
			pictures.add(path);
		}
		c.close();
		database.close();
		return pictures;
	}

	/**
	 * 获取站点服务
	 */
	public static List<StatSerListInfo> getStatSer(Context context, String stationid) {
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		// The join on A.STATSERID=B.ID supplies each service's name and logo from its definition.
		// Rows come back newest relation ID first.
		Cursor c = database
				.rawQuery(
						"select A.ID,A.STATIONID,A.STATSERID,B.NAME,B.LOGO,A.DES from M_STATSER_RELATION AS A INNER JOIN M_STATION_SERVICE AS B where A.STATSERID= B.ID AND A.STATIONID= ? order by A.ID desc",
						new String[] { stationid });
		// Never null. It is empty when the station has no services.
		ArrayList<StatSerListInfo> statSerListInfos = new ArrayList<StatSerListInfo>();
		while (c.moveToNext()) {
			StatSerListInfo statSerListInfo = new StatSerListInfo();
			statSerListInfo.setId(c.getString(c.getColumnIndex("ID")));
			statSerListInfo.setDes(c.getString(c.getColumnIndex("DES")));
			statSerListInfo.setLogo(c.getString(c.getColumnIndex("LOGO")));
			statSerListInfo.setName(c.getString(c.getColumnIndex("NAME")));
			statSerListInfos.add(statSerListInfo);
		}
		c.close();
		database.close();
		return statSerListInfos;
	}

	/**
	 * 判断今天是否为周末（周六或周日）
	 */
	public static boolean isWeeked() {
		Calendar time = Calendar.getInstance();
		time.setTime(new Date());
		// Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so only 1 and 7 count as weekend.
		// For example, a Saturday gives 7 and the method returns true. Calendar.getInstance uses
		// the device's default time zone and locale.
		int day = time.get(Calendar.DAY_OF_WEEK);
		if (day == 1 || day == 7) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取站点所在各线路的首末班信息
	 * 
	 * @param stationid 站点ID
	 * @return 首末班信息列表，周末取周末时刻
	 */
	public static ArrayList<StatFirLastInfo> getStatTime(String stationid) {
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);
		String sql = null;
		// For this one station ID the ADD2='0' condition is left out, so every relation row with
		// ADD1='1' is returned. All other stations are also limited to ADD2='0'.
		if ("20131106121408389719".equals(stationid)) {
			// The left joins keep relation rows whose station or line row is missing. Those joined
			// columns then read as null.
			sql = "select s.ID , s.NAME , s.ADD1 , s.ADD2 , s.ADD3, s.ADD4 , s.ADD5, s.LNG , s.LAT , "
					+ " l.NUM , l.PEAKTIME , l.ADD1, l.ENDSTAT , l.STARTSTAT , "
					+ "lr.UPTIME , lr.DOWNTIME , lr.UFTIME , lr.ULTIME , lr.DFTIME , lr.DLTIME , lr.WUFTIME, lr.WULTIME ,  lr.WDFTIME , lr.WDLTIME "
					+ " from M_LINESTAT_RELATION lr" +
					" left join M_STATION s on lr.STATIONID=s.ID" + " left join M_LINE l on lr.LINEID =l.ID"
					+ " where lr.STATIONID=? and lr.ADD1='1'";
		} else {
			sql = "select s.ID , s.NAME , s.ADD1 , s.ADD2 , s.ADD3, s.ADD4 , s.ADD5, s.LNG , s.LAT , "
					+ " l.NUM , l.PEAKTIME , l.ADD1, l.ENDSTAT , l.STARTSTAT , "
					+ "lr.UPTIME , lr.DOWNTIME , lr.UFTIME , lr.ULTIME , lr.DFTIME , lr.DLTIME , lr.WUFTIME, lr.WULTIME ,  lr.WDFTIME , lr.WDLTIME "
					+ " from M_LINESTAT_RELATION lr" +
					" left join M_STATION s on lr.STATIONID=s.ID" + " left join M_LINE l on lr.LINEID =l.ID"
					+ " where lr.STATIONID=? and lr.ADD1='1'" + " and lr.ADD2='0' ";
		}

		// String.valueOf turns a null stationid into the text "null", which is bound as an
		// ordinary value and normally matches no rows.
		Cursor c = database.rawQuery(sql, new String[] { String.valueOf(stationid) });

		ArrayList<StatFirLastInfo> statFirLastInfos = new ArrayList<StatFirLastInfo>();
		while (c.moveToNext()) {
			StatFirLastInfo statFirLastInfo = new StatFirLastInfo();
			statFirLastInfo.setLineNumber(c.getString(c.getColumnIndex("NUM")));
			statFirLastInfo.setStartStation(c.getString(c.getColumnIndex("STARTSTAT")));
			statFirLastInfo.setEndStation(c.getString(c.getColumnIndex("ENDSTAT")));
			statFirLastInfo.setMorning(c.getString(c.getColumnIndex("PEAKTIME")));
			statFirLastInfo.setAfternoon(c.getString(c.getColumnIndex("ADD1")));

			// Evaluated once per row. On Saturday and Sunday the W-prefixed columns are used. For
			// example, on a Sunday upFir comes from WUFTIME instead of UFTIME.
			if (isWeeked()) {
				statFirLastInfo.setUpFir(c.getString(c.getColumnIndex("WUFTIME")));
				statFirLastInfo.setUpLast(c.getString(c.getColumnIndex("WULTIME")));
				statFirLastInfo.setDownFir(c.getString(c.getColumnIndex("WDFTIME")));
				statFirLastInfo.setDownLast(c.getString(c.getColumnIndex("WDLTIME")));

			} else {
				statFirLastInfo.setUpFir(c.getString(c.getColumnIndex("UFTIME")));
				statFirLastInfo.setUpLast(c.getString(c.getColumnIndex("ULTIME")));
				statFirLastInfo.setDownFir(c.getString(c.getColumnIndex("DFTIME")));
				statFirLastInfo.setDownLast(c.getString(c.getColumnIndex("DLTIME")));
			}
			statFirLastInfos.add(statFirLastInfo);
		}
		c.close();
		database.close();
		return statFirLastInfos;
	}

	/**
	 * 获取全部线路的行车间隔时间
	 */
	@Deprecated
	public static ArrayList<IntervalInfo> getIntervalLists(Context context) {

		// Loads the intervals for every line, ordered by STATIONID1. For each row it runs three
		// more lookups (the line number and both station names), so n interval rows cost 1+3n
		// queries.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);

		Cursor cursor = database.rawQuery("SELECT * FROM M_LINE_INTERVAL  ORDER BY STATIONID1 ", null);
		ArrayList<IntervalInfo> infos = new ArrayList<IntervalInfo>();
		IntervalInfo info = null;
		while (cursor.moveToNext()) {
			info = new IntervalInfo();
			info.setId(cursor.getString(cursor.getColumnIndex("ID")));
			info.setIntervaltime(cursor.getString(cursor.getColumnIndex("INTERVALTIME")));
			info.setStime(cursor.getString(cursor.getColumnIndex("STIME")));
			info.setEtime(cursor.getString(cursor.getColumnIndex("ETIME")));
			info.setIsweekend(cursor.getString(cursor.getColumnIndex("ISWEEKEND")));
			info.setStationid1(cursor.getString(cursor.getColumnIndex("STATIONID1")));
			info.setStationid2(cursor.getString(cursor.getColumnIndex("STATIONID2")));
			info.setLineid(cursor.getString(cursor.getColumnIndex("LINEID")));

			Cursor c = database.rawQuery("SELECT * FROM M_LINE WHERE ID= ?", new String[] { info.getLineid() });
			// If the line ID matches no row, lineNum stays unset. If it matches several, the last
			// one wins.
			while (c.moveToNext()) {
				info.setLineNum(c.getString(c.getColumnIndex("NUM")));
			}
			c.close();
			Cursor c2 = database.rawQuery("SELECT * FROM M_STATION WHERE ID= ?", new String[] { info.getStationid1()
			});
			// The same last-row-wins rule applies to both station lookups. An unknown station ID
			// leaves its name and spelling unset.
			while (c2.moveToNext()) {
				info.setStationName1(c2.getString(c2.getColumnIndex("NAME")));
				info.setStationNameSpell1(c2.getString(c2.getColumnIndex("NAMESPELL")));
			}
			c2.close();
			Cursor c3 = database.rawQuery("SELECT * FROM M_STATION WHERE ID= ?", new String[] { info.getStationid2()
			});
			while (c3.moveToNext()) {
				info.setStationName2(c3.getString(c3.getColumnIndex("NAME")));
				info.setStationNameSpell2(c3.getString(c3.getColumnIndex("NAMESPELL")));
			}
			c3.close();
			// Logs every assembled row before it is added to the result.
			AppLogger.d(info.toString());
			infos.add(info);
		}
		cursor.close();
		database.close();
		return infos;
	}

	/**
	 * 获取线路行车间隔时间
	 * 
	 * @param lineId 线路编号（M_LINE.NUM）
	 * @param isWeek 是否周末
	 * @return 行车间隔列表
	 */
	public static final List<IntervalInfo> getIntervalLists( String lineId ,String isWeek ) {
		// A local connection, so this method leaves the shared static field untouched.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);

		// The order must match the placeholders: lineId binds to ML.NUM, the line number rather
		// than M_LINE.ID, and isWeek binds to MLI.ISWEEKEND.
		String[] selectionArgs = { lineId ,isWeek };
		String sql1="SELECT ";
		sql1 += "MLI.ID,";
		sql1 += "MLI.INTERVALTIME,";
		sql1 += "MLI.STIME,";
		sql1 += "MLI.ETIME,";
		sql1 += "MLI.STATIONID1,";
		sql1 += "MLI.STATIONID2,";
		sql1 += "MLI.LINEID";
		sql1 += " ";
		sql1 += "FROM M_LINE_INTERVAL MLI,M_LINE ML ";
		sql1 += "WHERE MLI.LINEID=ML.ID ";
		sql1 += "AND ML.NUM=? ";
		sql1 += "AND MLI.ISWEEKEND=? ";
		// Drops rows whose two station IDs are equal, so only intervals between two different
		// stations are returned.
		sql1 += "AND MLI.STATIONID1 <> MLI.STATIONID2 ";
		sql1 +="ORDER BY MLI.STATIONID1";
		// The loop below reads columns by position, so indexes 0 to 6 depend on the SELECT order:
		// ID, INTERVALTIME, STIME, ETIME, STATIONID1, STATIONID2, LINEID.
		Cursor cursor = db.rawQuery(sql1, selectionArgs);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT NAME");
		sb.append(",");
		sb.append("NAMESPELL");
		sb.append(" FROM M_STATION WHERE ID= ?");
		// One query text serves both ends of every interval, with only the bound station ID
		// changing.
		String sql = sb.toString();
		IntervalInfo info = null;
		Cursor c2 = null;
		Cursor c3 = null;
		List<IntervalInfo> infos = new ArrayList<IntervalInfo>();
		while (cursor.moveToNext()) {
			info = new IntervalInfo();
			info.setLineNum(lineId);
			info.setId(cursor.getString(0));
			info.setIntervaltime(cursor.getString(1));
			info.setStime(cursor.getString(2));
			info.setEtime(cursor.getString(3));
			// ISWEEKEND is not selected. Every returned row matched isWeek in the WHERE clause, so
			// the argument is copied instead.
			info.setIsweekend(isWeek);
			info.setStationid1(cursor.getString(4));
			info.setStationid2(cursor.getString(5));
			info.setLineid(cursor.getString(6));
			// 根据站点ID获取站点名称
			c2 = db.rawQuery(sql, new String[] { info.getStationid1() });
			// Only the first matching station row is used. An unknown ID leaves that end's name
			// and spelling unset.
			if (c2.moveToNext()) {
				info.setStationName1(c2.getString(0));
				info.setStationNameSpell1(c2.getString(1));
			}
			c2.close();
			c3 = db.rawQuery(sql, new String[] { info.getStationid2() });
			if (c3.moveToNext()) {
				info.setStationName2(c3.getString(0));
				info.setStationNameSpell2(c3.getString(1));
			}
			c3.close();
			AppLogger.d(info.toString());
			infos.add(info);
		}
		cursor.close();
		db.close();
		return infos;
	}

	/**
	 * 获取国博线的行车间隔时间
	 */
	@Deprecated
	public static ArrayList<IntervalInfo> getGupboIntervalLists() {

		// The line ID is fixed in the query, and each row's lineNum is set to a constant name
		// rather than looked up from M_LINE.
		database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/crt.db", null);

		Cursor cursor = database.rawQuery(
				"SELECT * FROM M_LINE_INTERVAL "
						+ "   where LINEID='20131119150758014907'  ORDER BY STATIONID1", null);
		ArrayList<IntervalInfo> infos = new ArrayList<IntervalInfo>();
		IntervalInfo info = null;
		while (cursor.moveToNext()) {
			info = new IntervalInfo();
			info.setId(cursor.getString(cursor.getColumnIndex("ID")));
			info.setIntervaltime(cursor.getString(cursor.getColumnIndex("INTERVALTIME")));
			info.setStime(cursor.getString(cursor.getColumnIndex("STIME")));
			info.setEtime(cursor.getString(cursor.getColumnIndex("ETIME")));
			info.setIsweekend(cursor.getString(cursor.getColumnIndex("ISWEEKEND")));
			info.setStationid1(cursor.getString(cursor.getColumnIndex("STATIONID1")));
			info.setStationid2(cursor.getString(cursor.getColumnIndex("STATIONID2")));
			info.setLineid(cursor.getString(cursor.getColumnIndex("LINEID")));

			info.setLineNum("国博线");

			// Fills the first and second station names from M_STATION. The last matching row wins,
			// and an ID with no match leaves the names unset.
			Cursor c2 = database.rawQuery("SELECT * FROM M_STATION WHERE ID= '" + info.getStationid1() + "'", null);
			while (c2.moveToNext()) {
				info.setStationName1(c2.getString(c2.getColumnIndex("NAME")));
				info.setStationNameSpell1(c2.getString(c2.getColumnIndex("NAMESPELL")));
			}
			c2.close();
			Cursor c3 = database.rawQuery("SELECT * FROM M_STATION WHERE ID= '" + info.getStationid2() + "'", null);
			while (c3.moveToNext()) {
				info.setStationName2(c3.getString(c3.getColumnIndex("NAME")));
				info.setStationNameSpell2(c3.getString(c3.getColumnIndex("NAMESPELL")));
			}
			c3.close();
			infos.add(info);
		}
		cursor.close();
		database.close();
		return infos;
	}

}
