/*
 * Finds metro routes between two stations in a local SQLite database and returns them with the
 * fare, the station lists, per-station travel times and the latest start times. getTwoStatWays
 * reads the fare, then builds direct routes, routes with one transfer and routes with two
 * transfers. Each route is built by joining station-pair segments from M_TWOSTATION and shifting
 * each later segment by the time already elapsed plus a fixed transfer time. For every leg it
 * calls getFirLastTimeByStartEndId, which reads the line's terminals and last-train times; both
 * methods share the database field. Finished routes get minute labels and a latest start time,
 * then are sorted by the minutes they need.
 */
package com.dalvilix.crt.cqmetrom;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.sqlite.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds one database connection in a field, so getTwoStatWays and its helper run against the same
 * open database.
 */
public class Util_Way {
	/**
	 * Opened at the start of getTwoStatWays and closed at its end; the helper opens it again if it
	 * is null or closed.
	 */
	private SQLiteDatabase database;
	int position=0;
	
	/**
	 * Returns the routes from station fsId to station eId. Route lookups use the key fsId + "-" +
	 * eId, so both ids must match the STATIONIDS keys stored in the tables.
	 */
	public StatWayInfo  getTwoStatWays(String fsId,String eId){
		database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/crt.db", null);
		StatWayInfo swi=new StatWayInfo();//结果对象
		String price="";
		// If several fare rows match, the last one wins; if none match, the price is never set on
		// the result.
		Cursor cursor=database.rawQuery("select * from M_BASE_PRICE where STATIONIDS=?", new String[]{fsId+"-"+eId});

		while(cursor.moveToNext()){
			price=cursor.getString(cursor.getColumnIndex("PRICE"));
			swi.setPrice(price);
		}
		cursor.close();
		// Fixed transfer penalty of 600 seconds, added to the elapsed time at each change of line.
		String ctime="600";//换乘时换乘的时间s
		int citime=0;
		if(!StringUtil.isNull(ctime)){
			citime=Integer.parseInt(ctime);
		}
		List<StatWays> all=new LinkedList<StatWays>();//所有线路
		StatWays sw=null;//存放当前线路的所有信息
		List<StatTwo> twosList=new ArrayList<StatTwo>();
		cursor=database.rawQuery("select ALLSTATION,ADD1,ADD2,ADD3 from M_TWOSTATION where STATIONIDS=?",new String[]{fsId+"-"+eId});
		while(cursor.moveToNext()){
			StatTwo info=new StatTwo();
			info.setStationIds(cursor.getString(cursor.getColumnIndex("ALLSTATION")));
			info.setStationNames(cursor.getString(cursor.getColumnIndex("ADD1")));
			info.setLineId(cursor.getString(cursor.getColumnIndex("ADD2")));
			info.setTimes(cursor.getString(cursor.getColumnIndex("ADD3")));
			twosList.add(info);
		}
		cursor.close();
		List<StatTwo> two=twosList;
		
		// Each M_TWOSTATION row for the exact start/end pair becomes a route with no transfer. Its
		// scList holds one StatChange, so its last time is that leg's last-train time.
		for(StatTwo st:two){//两个站点间是否直接同一条线路可以到达，如果可以，不用换乘
			sw=new StatWays();
			sw.setChangenum(0);
			sw.setStationIds(st.getStationIds());
			sw.setStationNames(st.getStationNames());
			sw.setStationNum(st.getStationIds().split(",").length);
			sw.setStationTime(st.getTimes());
			List<StatChange> scList=new LinkedList<StatChange>();//换乘站列表
			StatChange sc=getFirLastTimeByStartEndId(st.getLineId(),fsId,eId);
			scList.add(sc);
			sw.setLineId(st.getLineId());
			sw.setLastTime(sc.getTime());
			sw.setScList(scList);
			all.add(sw);
		}
		
		/*****************************************************************
		 * 一次换乘的多种路线
		 *****************************************************************/
		 cursor=database.rawQuery("select l.ID as lid,s.ID as sid from M_STATION s,M_LINE l left join M_LINESTAT_RELATION lr on l.id=lr.LINEID" +
				" where s.ISOPEN='1' and s.ISJUNCTION!='0' and lr.STATIONID=s.ID",null);
		// Each row pairs an open junction station (ISJUNCTION not '0') with one line through it,
		// so a station on two lines gives two rows.
		List<LineJunction> ljList=new ArrayList<LineJunction>();
		while(cursor.moveToNext()){
			LineJunction info=new LineJunction();
			info.setLineid(cursor.getString(cursor.getColumnIndex("lid")));
			info.setStationid(cursor.getString(cursor.getColumnIndex("sid")));
			ljList.add(info);
		}
		cursor.close();
		cursor=database.rawQuery("select LINEID from M_LINESTAT_RELATION where STATIONID=?", new String[]{fsId});
		List<String> startLines=new ArrayList<String>();
		while(cursor.moveToNext()){
			String l=cursor.getString(cursor.getColumnIndex("LINEID"));
			startLines.add(l);
		}
		cursor.close();
		cursor=database.rawQuery("select LINEID from M_LINESTAT_RELATION where STATIONID=?", new String[]{eId});
		List<String> endLines=new ArrayList<String>();
		while(cursor.moveToNext()){
			String l=cursor.getString(cursor.getColumnIndex("LINEID"));
			endLines.add(l);
		}
		cursor.close();
		List<String> startJunc=new LinkedList<String>();//直接和起始站同线的换乘站列表
		List<String> endJunc=new LinkedList<String>();//直接和终点站相同线路的换乘站列表
		// Collects, without duplicates, the junctions on any line through the start (startJunc)
		// and on any line through the end (endJunc).
		for(LineJunction lj:ljList){
			if(startLines.contains(lj.getLineid())&&!startJunc.contains(lj.getStationid())){
				startJunc.add(lj.getStationid());
			}
			if(endLines.contains(lj.getLineid())&&!endJunc.contains(lj.getStationid())){
				endJunc.add(lj.getStationid());
			}

		}
		
		boolean flag=false;//假设没有重复
		StatChange sc =null;
		int time=0;
		
		for(String sta:startJunc){
			// A junction in both lists lets the trip run start→junction→end with one transfer,
			// using the stored segments for each half.
			if(endJunc.contains(sta)){//起点终点直接换乘可以一次到达
				cursor=database.rawQuery("select ALLSTATION,ADD1,ADD2,ADD3 from M_TWOSTATION where STATIONIDS=?",new String[]{fsId+"-"+sta});
				List<StatTwo> two1=new ArrayList<StatTwo>();
				while(cursor.moveToNext()){
					StatTwo info=new StatTwo();
					info.setStationIds(cursor.getString(cursor.getColumnIndex("ALLSTATION")));
					info.setStationNames(cursor.getString(cursor.getColumnIndex("ADD1")));
					info.setLineId(cursor.getString(cursor.getColumnIndex("ADD2")));
					info.setTimes(cursor.getString(cursor.getColumnIndex("ADD3")));
					two1.add(info);
				}
				cursor.close();
				cursor=database.rawQuery("select ALLSTATION,ADD1,ADD2,ADD3 from M_TWOSTATION where STATIONIDS=?",new String[]{sta+"-"+eId});
				List<StatTwo> two2=new ArrayList<StatTwo>();
				while(cursor.moveToNext()){
					StatTwo info=new StatTwo();
					info.setStationIds(cursor.getString(cursor.getColumnIndex("ALLSTATION")));
					info.setStationNames(cursor.getString(cursor.getColumnIndex("ADD1")));
					info.setLineId(cursor.getString(cursor.getColumnIndex("ADD2")));
					info.setTimes(cursor.getString(cursor.getColumnIndex("ADD3")));
					two2.add(info);
				}
				cursor.close();
				
				if(two1!=null&&two2!=null){
				for(StatTwo st1:two1){
					for(StatTwo st2:two2){
						// The ids are wrapped in commas so only whole ids match. If the first leg
						// already passes the end, or the second leg passes the start, the break
						// drops this and all later second legs for this first leg.
						if((","+st1.getStationIds()+",").contains(","+eId+",")||(","+st2.getStationIds()+",").contains(","+fsId+","))
							break;
						StringBuffer sb= new StringBuffer();
						// Drops the second segment's first entry (the text up to its first comma)
						// before appending it, so the shared junction is not listed twice.
						String stationIds=st1.getStationIds()+st2.getStationIds().substring(st2.getStationIds().indexOf(",")+1);
						String stationNames=st1.getStationNames()+st2.getStationNames().substring(st2.getStationNames().indexOf(",")+1);
						sb.append(st1.getTimes());
						// The second leg's times count from its own start. They are shifted by the
						// first leg's last time plus the transfer penalty, e.g. first leg
						// "0,120,300" and second leg "0,180" give the appended values 900 and
						// 1080.
						String[] stimes=st1.getTimes().split(",");
						String stime=stimes[stimes.length-1];
						if(!StringUtil.isNull(stime)){
							time=Integer.parseInt(stime)+citime;
						}
						stimes=st2.getTimes().split(",");
						for(int i=0;i<stimes.length;i++){
							stime=stimes[i];
							if(!StringUtil.isNull(stime)){
								sb.append(Integer.parseInt(stime)+time+",");
							}else{
								// An empty time entry repeats the previous cumulative value, which
								// is read as the text after the last comma of the buffer minus its
								// trailing separator.
								String s=sb.toString().substring(0, sb.length()-1);
								sb.append(s.substring(s.lastIndexOf(",")+1)+",");
							}

						}
						// flag is reset on every pass and set only by a match before the break.
						// This drops a route whose station list equals one already found, so a
						// direct route wins over the same stations reached through a transfer.
						for(StatWays sws:all){
							flag=false;
							if(sws.getStationIds().equals(stationIds)){
								flag=true;
								break;
							}
						}
						if(flag==false){
							List<StatChange> scList=new LinkedList<StatChange>();
							sw=new StatWays();
							sw.setChangenum(1);
							sw.setStationIds(stationIds);
							sw.setStationNames(stationNames);
							sw.setStationTime(sb.toString());
							sw.setStationNum(sw.getStationIds().split(",").length);
							// One StatChange per leg, each keyed by that leg's boarding station;
							// the route's last time comes from the final leg.
							sc=getFirLastTimeByStartEndId(st1.getLineId(),fsId,sta);
							scList.add(sc);
							sc=getFirLastTimeByStartEndId(st2.getLineId(),sta,eId);
							scList.add(sc);
							sw.setLineId(st2.getLineId());
							sw.setLastTime(sc.getTime());
							sw.setScList(scList);
							all.add(sw);
						}
					}
				}
				}
			}
		}		
		
		/*****************************************************************
		 * 两次换乘的多种路线
		 *****************************************************************/
		for(String sta:startJunc){//两次换乘
			cursor=database.rawQuery("select ALLSTATION,ADD1,ADD2,ADD3 from M_TWOSTATION where STATIONIDS=?",new String[]{fsId+"-"+sta});
			
			List<StatTwo> t1=new ArrayList<StatTwo>();
			while(cursor.moveToNext()){
				StatTwo info=new StatTwo();
				info.setStationIds(cursor.getString(cursor.getColumnIndex("ALLSTATION")));
				info.setStationNames(cursor.getString(cursor.getColumnIndex("ADD1")));
				info.setLineId(cursor.getString(cursor.getColumnIndex("ADD2")));
				info.setTimes(cursor.getString(cursor.getColumnIndex("ADD3")));
				t1.add(info);
			}
			cursor.close();
			for(String ej:endJunc){
				cursor=database.rawQuery("select ALLSTATION,ADD1,ADD2,ADD3 from M_TWOSTATION where STATIONIDS=?",new String[]{sta+"-"+ej});
				List<StatTwo> t2=new ArrayList<StatTwo>();
				while(cursor.moveToNext()){
					StatTwo info=new StatTwo();
					info.setStationIds(cursor.getString(cursor.getColumnIndex("ALLSTATION")));
					info.setStationNames(cursor.getString(cursor.getColumnIndex("ADD1")));
					info.setLineId(cursor.getString(cursor.getColumnIndex("ADD2")));
					info.setTimes(cursor.getString(cursor.getColumnIndex("ADD3")));
					t2.add(info);
				}
				cursor.close();
				cursor=database.rawQuery("select ALLSTATION,ADD1,ADD2,ADD3 from M_TWOSTATION where STATIONIDS=?",new String[]{ej+"-"+eId});
				List<StatTwo> t3=new ArrayList<StatTwo>();
				while(cursor.moveToNext()){
					StatTwo info=new StatTwo();
					info.setStationIds(cursor.getString(cursor.getColumnIndex("ALLSTATION")));
					info.setStationNames(cursor.getString(cursor.getColumnIndex("ADD1")));
					info.setLineId(cursor.getString(cursor.getColumnIndex("ADD2")));
					info.setTimes(cursor.getString(cursor.getColumnIndex("ADD3")));
					t3.add(info);
				}
				cursor.close();
				
				if(t1!=null&&t2!=null&&t3!=null){
				for(StatTwo st1:t1){
					for(StatTwo st2:t2){
						for(StatTwo st3:t3){
							// These checks use plain substring matching on the id lists. Any hit
							// ends the innermost loop for the current pair of first and second
							// legs.
							if(st1.getStationIds().contains(eId)||st1.getStationIds().contains(ej))
								break;
							if(st3.getStationIds().contains(fsId)||st3.getStationIds().contains(sta))
								break;
							if(st2.getStationIds().contains(fsId)||st2.getStationIds().contains(eId)){
								break;
							}
							StringBuffer sb= new StringBuffer();
							String stationIds=st1.getStationIds()+st2.getStationIds().substring(st2.getStationIds().indexOf(",")+1)+st3.getStationIds().substring(st3.getStationIds().indexOf(",")+1);
							String stationNames=st1.getStationNames()+st2.getStationNames().substring(st2.getStationNames().indexOf(",")+1)+st3.getStationNames().substring(st3.getStationNames().indexOf(",")+1);
							sb.append(st1.getTimes());
							String[] stimes=st1.getTimes().split(",");
							String stime=stimes[stimes.length-1];
							if(!StringUtil.isNull(stime)){
								time=Integer.parseInt(stime)+citime;
							}
							stimes=st2.getTimes().split(",");
							for(int i=0;i<stimes.length;i++){
								stime=stimes[i];
								if(!StringUtil.isNull(stime)){
									sb.append(Integer.parseInt(stime)+time+",");
								}else{
									String s=sb.toString().substring(0, sb.length()-1);
									sb.append(s.substring(s.lastIndexOf(",")+1)+",");
								}

							}
							// The third leg is offset by the cumulative time reached at the end of
							// the second leg plus the transfer penalty, as with the second leg.
							String s=sb.toString().substring(0, sb.length()-1);
							time=Integer.parseInt(s.substring(s.lastIndexOf(",")+1))+citime;
							stimes=st3.getTimes().split(",");
							for(int i=0;i<stimes.length;i++){
								stime=stimes[i];
								if(!StringUtil.isNull(stime)){
									sb.append(Integer.parseInt(stime)+time+",");
								}else{
									s=sb.toString().substring(0, sb.length()-1);
									sb.append(s.substring(s.lastIndexOf(",")+1)+",");
								}

							}
							// The same duplicate test as for one-transfer routes, checked against
							// every route found so far.
							for(StatWays sws:all){
								flag=false;
								if(sws.getStationIds().equals(stationIds)){
									flag=true;
									break;
								}
							}
							if(flag==false){
								sw=new StatWays();
								sw.setChangenum(2);
								sw.setStationIds(stationIds);
								sw.setStationNames(stationNames);
								sw.setStationTime(sb.toString());
								sw.setStationNum(sw.getStationIds().split(",").length);//获取所需站数量
								List<StatChange> scList=new LinkedList<StatChange>();
								sc=getFirLastTimeByStartEndId(st1.getLineId(),fsId,sta);
								scList.add(sc);
								sc=getFirLastTimeByStartEndId(st2.getLineId(),sta,ej);
								scList.add(sc);
								sc=getFirLastTimeByStartEndId(st3.getLineId(),ej,eId);
								scList.add(sc);
								sw.setLineId(st3.getLineId());
								sw.setLastTime(sc.getTime());
								sw.setScList(scList);
								all.add(sw);
							}
						}
					}
				}
				}
			}
			position++;
		}
		
		
		
		/*****************************************************************
		 * 算出所需时间
		 *****************************************************************/
		
		int cTime=0;//累计用时
		// Converts each route's cumulative seconds into minute labels, starting with "0Min," for
		// the origin. An empty entry reuses the last parsed value held in cTime.
		for(StatWays sws:all){
		StringBuffer sb=new StringBuffer();
		sb.append("0Min,");
		String[] times=sws.getStationTime().split(",");
			for(int i=0;i<times.length;i++){
				if(!StringUtil.isNull(times[i])){
					cTime=Integer.parseInt(times[i]);
				}
				// Labels round up only when more than 30 seconds remain: 150 s is 2 min 30 s and
				// gives "2Min", while 155 s gives "3Min".
				if((cTime%60)>30){//分钟转换
					sb.append((cTime/60+1)+"Min,");
				}else{
					sb.append((cTime/60)+"Min,");
				}
			}
			// The needed time uses a lower threshold of 20 seconds, so 150 s gives a label of 2
			// but a needTime of 3.
			if((cTime%60)>20){//分钟转换
				sws.setNeedTime(cTime/60+1);
			}else{
				sws.setNeedTime(cTime/60);
			}
			
			String[] arrsId=sws.getStationIds().split(",");
			
			// Starts from the final leg's last-train time, passed to getTimeBeforeMinute together
			// with a value derived from the needed time.
			String lastTime=TimeFormator.getTimeBeforeMinute(sws.getLastTime(), (sws.getNeedTime()+30)/60);//最晚时间
			// Adds a temporary StatChange for the route's line and station near its end. It is
			// removed after the loop, so the stored scList keeps one entry per leg.
			StatChange change=getFirLastTimeByStartEndId(sws.getLineId(),arrsId[arrsId.length-2],arrsId[arrsId.length-2]);
			List<StatChange> tempList=sws.getScList();
			tempList.add(change);
			// For each boarding station, finds its position in the route and the elapsed seconds
			// there, steps back over empty entries, and passes that leg's last-train time with
			// those seconds rounded to minutes to getTimeBeforeMinute. The earliest result is kept
			// as the route's latest start time.
			for(int j=0;j<tempList.size();j++){
				int position=0;
				StatChange info=tempList.get(j);
				for(int k=0;k<arrsId.length;k++){
					// If a station id appears twice in the route, the later position is used.
					if(info.getStationid().equals(arrsId[k])){
						position=k;
					}
				}
				String tempTime=info.getTime();
				if(position>=times.length)
					position=times.length-1;
				while(position>0&&StringUtil.isNull(times[position]))
					position--;
				// Rounds seconds to the nearest minute, e.g. 1500 s gives (1500+30)/60 = 25.
				String timess=TimeFormator.getTimeBeforeMinute(tempTime, StringUtil.isNull(times[position])?0:(Integer.valueOf(times[position])+30)/60);
				if(timess!=null&&lastTime!=null&&timess.length()>0){
					if(lastTime!=null&&lastTime.length()>0){
						String tmp1=timess;
						// Times before "04:00" get 24 hours added before the string comparison, so
						// "00:30" is read as "24:30" and counts as later than "23:10".
						if(tmp1.compareTo("04:00")<0){
							String[] hm=timess.split(":");
							int h=Integer.parseInt(hm[0])+24;int m=Integer.parseInt(hm[1]);
							tmp1=h+":"+m;
						}
						String tmp2=lastTime;
						if(tmp2.compareTo("04:00")<0){
							String[] hm=lastTime.split(":");
							int h=Integer.parseInt(hm[0])+24;int m=Integer.parseInt(hm[1]);
							tmp2=h+":"+m;
						}
						if(tmp1.compareTo(tmp2)<0){
							lastTime=timess;
						}
					}else{
						lastTime=timess;
					}
				}
			}
			tempList.remove(tempList.size()-1);
			sws.setLastTime(lastTime);
			// From here on stationTime holds the minute labels built above, not the raw seconds.
			sws.setStationTime(sb.toString());
		}
		
		// Orders routes only by needed minutes and treats ties as equal. Collections.sort is
		// stable, so ties keep their discovery order: direct routes, then one-transfer, then
		// two-transfer.
		Comparator<StatWays> comparator=new Comparator<StatWays>(){
			
			public int compare(StatWays s1, StatWays s2) {
				if(s1.getNeedTime()!=s2.getNeedTime()){
					return s1.getNeedTime()-s2.getNeedTime();
				}else{
					return 0;
				}
			}
		};
		Collections.sort(all, comparator);//升序，数越大，优先级越低
		
		swi.setSwList(all);
		
		// Closes the shared connection; a later helper call would reopen it.
		database.close();
		return swi;
	}
	
	/**
	 * Builds the transfer record for riding lineid from startId toward endId. It holds the
	 * boarding station, the line number, the direction (the terminal being headed for) and the
	 * last-train time.
	 */
	private StatChange  getFirLastTimeByStartEndId(String lineid,String startId,String endId){
		if(database==null||!database.isOpen())
		database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/crt.db", null);
		StatChange sc=new StatChange();

		sc.setStationid(startId);
		Line line=new Line();
		// If several rows match, the last one's values remain; with no row, the Line fields stay
		// at their defaults.
		Cursor cursor=database.rawQuery("select NUM,STARTSTAT,STARTSTATID,ENDSTAT,ENDSTATID" +
				" from M_LINE where ID=?",new String[]{lineid});
		while(cursor.moveToNext()){
			line.setEndId(cursor.getString(cursor.getColumnIndex("ENDSTATID")));
			line.setEndName(cursor.getString(cursor.getColumnIndex("ENDSTAT")));
			line.setNum(cursor.getString(cursor.getColumnIndex("NUM")));
			line.setStartId(cursor.getString(cursor.getColumnIndex("STARTSTATID")));
			line.setStartName(cursor.getString(cursor.getColumnIndex("STARTSTAT")));
		}
		cursor.close();
		sc.setLineNum(line.getNum());
		
		Map<String,String> params=new HashMap<String,String>();
		params.put("lineid", lineid);
		params.put("stationid", startId);
		StatLine startLine=new StatLine();
		cursor=database.rawQuery("select LINEID,RANK,UFTIME,ULTIME,DFTIME,DLTIME,WUFTIME,WULTIME,WDFTIME,WDLTIME" +
				" from M_LINESTAT_RELATION where STATIONID=? and LINEID=?",new String[]{startId,lineid});
		while(cursor.moveToNext()){
			startLine.setLineId(cursor.getString(cursor.getColumnIndex("LINEID")));
			startLine.setRank(cursor.getInt(cursor.getColumnIndex("RANK")));
			startLine.setUftime(cursor.getString(cursor.getColumnIndex("UFTIME")));
			startLine.setUltime(cursor.getString(cursor.getColumnIndex("ULTIME")));
			startLine.setDftime(cursor.getString(cursor.getColumnIndex("DFTIME")));
			startLine.setDltime(cursor.getString(cursor.getColumnIndex("DLTIME")));
			startLine.setWuftime(cursor.getString(cursor.getColumnIndex("WUFTIME")));
			startLine.setWultime(cursor.getString(cursor.getColumnIndex("WULTIME")));
			startLine.setWdftime(cursor.getString(cursor.getColumnIndex("WDFTIME")));
			startLine.setWdltime(cursor.getString(cursor.getColumnIndex("WDLTIME")));
		}
		cursor.close();
		StatLine endLine=new StatLine();
		cursor=database.rawQuery("select LINEID,RANK,UFTIME,ULTIME,DFTIME,DLTIME,WUFTIME,WULTIME,WDFTIME,WDLTIME" +
				" from M_LINESTAT_RELATION where STATIONID=? and LINEID=?",new String[]{endId,lineid});
		while(cursor.moveToNext()){
			endLine.setLineId(cursor.getString(cursor.getColumnIndex("LINEID")));
			endLine.setRank(cursor.getInt(cursor.getColumnIndex("RANK")));
			endLine.setUftime(cursor.getString(cursor.getColumnIndex("UFTIME")));
			endLine.setUltime(cursor.getString(cursor.getColumnIndex("ULTIME")));
			endLine.setDftime(cursor.getString(cursor.getColumnIndex("DFTIME")));
			endLine.setDltime(cursor.getString(cursor.getColumnIndex("DLTIME")));
			endLine.setWuftime(cursor.getString(cursor.getColumnIndex("WUFTIME")));
			endLine.setWultime(cursor.getString(cursor.getColumnIndex("WULTIME")));
			endLine.setWdftime(cursor.getString(cursor.getColumnIndex("WDFTIME")));
			endLine.setWdltime(cursor.getString(cursor.getColumnIndex("WDLTIME")));
		}
		cursor.close();
		String sUltime,eUltime;
		// Travel direction comes from comparing the two stations' RANK on the line. A higher start
		// rank means heading toward the line's starting terminal, which uses the U* columns;
		// otherwise the D* columns are used. When getTodayForWeek returns 6 or more, the weekend
		// (W-prefixed) columns are used.
		if(startLine.getRank()>endLine.getRank()){
			if(TimeFormator.getTodayForWeek()<6){
			   sUltime=startLine.getUltime();
			   eUltime=endLine.getUltime();
			}else{
				sUltime=startLine.getWultime();
				eUltime=endLine.getWultime();
			}
			sc.setDirection(line.getStartName());
		}else{
			if(TimeFormator.getTodayForWeek()<6){
				sUltime=startLine.getDltime();
				eUltime=endLine.getDltime();
			}else{
				sUltime=startLine.getWdltime();
				eUltime=endLine.getWdltime();
			}
			sc.setDirection(line.getEndName());
		}
		// When both last times exist, the lexically smaller one is kept. When only the end
		// station's time exists, that time is used; otherwise the start station's value is used,
		// which may be null or empty.
		if(sUltime!=null&&eUltime!=null&&sUltime.length()>0&&eUltime.length()>0){
			if(sUltime.compareTo(eUltime)<0){
				sc.setTime(sUltime);
			}else{
				sc.setTime(eUltime);
			}
		}else if(eUltime!=null&&eUltime.length()!=0){
			sc.setTime(eUltime);
		}else{
			sc.setTime(sUltime);
		}
		
		return sc;
	}
}
