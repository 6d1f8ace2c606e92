/*
 * Represents one line row and builds the full list of lines from crt.db. getLineLists reads every
 * M_LINE row ordered by NUM, copies its columns into a new LineInfo, and then runs two extra
 * M_STATION lookups on the same open database to fill the start and end station spellings from the
 * NAMESPELL column. The check flag is not stored in the database; it is set to false on each
 * loaded line and changes only through setCheck.
 */
package com.dalvilix.crt.info;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.Serializable;
import java.util.ArrayList;

public class LineInfo implements Serializable {

	public static final String TAG = "LineInfo";
	private static final long serialVersionUID = 1L;

	private String add1;
	private String add2;
	private String add3;
	private String add4;
	private String add5;
	private String endstat;
	private String endstatid;
	private String id;
	private String lculture;
	private String ldes;
	private String lintro;
	private String llength;
	private String lopentime;
	private String lpicture;
	private String lsysname;
	private String num;
	private String peaktime;
	private String startstat;
	private String startstatid;
    /**
     * Selection state kept only in memory; it is serialized with the object but never read from or
     * written to a table here.
     */
    private boolean check;
    /**
     * Filled by getLineLists from M_STATION by startstatid rather than from M_LINE; it stays null
     * when no station row matches.
     */
    private String startstatSpell; //起点站拼音
    private String endstatSpell;   //终点站拼音
	
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
    
	public String getAdd1() {
		return add1;
	}
	public void setAdd1(String add1) {
		this.add1 = add1;
	}
	public String getAdd2() {
		return add2;
	}
	public void setAdd2(String add2) {
		this.add2 = add2;
	}
	public String getAdd3() {
		return add3;
	}
	public void setAdd3(String add3) {
		this.add3 = add3;
	}
	public String getEndstat() {
		return endstat;
	}
	public void setEndstat(String endstat) {
		this.endstat = endstat;
	}
	public String getEndstatid() {
		return endstatid;
	}
	public void setEndstatid(String endstatid) {
		this.endstatid = endstatid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPeaktime() {
		return peaktime;
	}
	public void setPeaktime(String peaktime) {
		this.peaktime = peaktime;
	}
	public String getStartstat() {
		return startstat;
	}
	public void setStartstat(String startstat) {
		this.startstat = startstat;
	}
	public String getStartstatid() {
		return startstatid;
	}
	public void setStartstatid(String startstatid) {
		this.startstatid = startstatid;
	}
	public String getAdd4() {
		return add4;
	}
	public void setAdd4(String add4) {
		this.add4 = add4;
	}
	public String getAdd5() {
		return add5;
	}
	public void setAdd5(String add5) {
		this.add5 = add5;
	}
	public String getLculture() {
		return lculture;
	}
	public void setLculture(String lculture) {
		this.lculture = lculture;
	}
	public String getLdes() {
		return ldes;
	}
	public void setLdes(String ldes) {
		this.ldes = ldes;
	}
	public String getLintro() {
		return lintro;
	}
	public void setLintro(String lintro) {
		this.lintro = lintro;
	}
	public String getLlength() {
		return llength;
	}
	public void setLlength(String llength) {
		this.llength = llength;
	}
	public String getLopentime() {
		return lopentime;
	}
	public void setLopentime(String lopentime) {
		this.lopentime = lopentime;
	}
	public String getLpicture() {
		return lpicture;
	}
	public void setLpicture(String lpicture) {
		this.lpicture = lpicture;
	}
	public String getLsysname() {
		return lsysname;
	}
	public void setLsysname(String lsysname) {
		this.lsysname = lsysname;
	}
	public String getEndstatSpell() {
		return endstatSpell;
	}
	public void setEndstatSpell(String endstatSpell) {
		this.endstatSpell = endstatSpell;
	}
	public String getStartstatSpell() {
		return startstatSpell;
	}
	public void setStartstatSpell(String startstatSpell) {
		this.startstatSpell = startstatSpell;
	}
	
	/**
	 * Returns a new list in NUM order, or an empty list when M_LINE has no rows. The outer cursor
	 * stays open while the inner station cursors are opened and closed, and the database is closed
	 * only after the loop; each call costs one line query plus two station queries per line.
	 */
	public static ArrayList<LineInfo> getLineLists(){
		ArrayList<LineInfo> lineLists = new ArrayList<LineInfo>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH+"/crt.db", null);
		Cursor cursor = db.rawQuery("select * from M_LINE order by NUM", null);
		while (cursor.moveToNext()) {
			LineInfo info = new LineInfo();
			// getColumnIndex returns -1 for an absent column, and there is no catch here as there
			// is in HomePicInfo.getList, so every column named below must exist in M_LINE or the
			// read fails.
			info.setAdd1(cursor.getString(cursor.getColumnIndex("ADD1")));
			info.setAdd2(cursor.getString(cursor.getColumnIndex("ADD2")));
			info.setAdd3(cursor.getString(cursor.getColumnIndex("ADD3")));
			info.setAdd4(cursor.getString(cursor.getColumnIndex("ADD4")));
			info.setAdd5(cursor.getString(cursor.getColumnIndex("ADD5")));
			
			info.setEndstat(cursor.getString(cursor.getColumnIndex("ENDSTAT")));
			info.setEndstatid(cursor.getString(cursor.getColumnIndex("ENDSTATID")));
			info.setId(cursor.getString(cursor.getColumnIndex("ID")));
			info.setLculture(cursor.getString(cursor.getColumnIndex("LCULTURE")));
			info.setLdes(cursor.getString(cursor.getColumnIndex("LDES")));
						
			info.setLintro(cursor.getString(cursor.getColumnIndex("LINTRO")));
			info.setLlength(cursor.getString(cursor.getColumnIndex("LLENGTH")));
			info.setLopentime(cursor.getString(cursor.getColumnIndex("LOPENTIME")));
			info.setLpicture(cursor.getString(cursor.getColumnIndex("LPICTURE")));
			info.setLsysname(cursor.getString(cursor.getColumnIndex("LSYSNAME")));
			
			info.setNum(cursor.getString(cursor.getColumnIndex("NUM")));
			info.setPeaktime(cursor.getString(cursor.getColumnIndex("PEAKTIME")));
			info.setStartstat(cursor.getString(cursor.getColumnIndex("STARTSTAT")));
			info.setStartstatid(cursor.getString(cursor.getColumnIndex("STARTSTATID")));
			//调到车站表中 根据ID 查询出 
			Cursor cu = db.rawQuery("select * from M_STATION where ID=?", new String[] { String.valueOf(info.getStartstatid()) });
			// If several stations share the ID, the loop keeps the spelling from the last row; if
			// none match, the spelling stays null.
			while (cu.moveToNext()) {
				info.setStartstatSpell(cu.getString(cu.getColumnIndex("NAMESPELL")));
			}
			cu.close();
			// The cu variable is reused for the end-station lookup only after the start-station
			// cursor is closed.
			cu= db.rawQuery("select * from M_STATION where ID=?", new String[] { String.valueOf(info.getEndstatid()) });
			while (cu.moveToNext()) {
				info.setEndstatSpell(cu.getString(cu.getColumnIndex("NAMESPELL")));
			}
			cu.close();
			// Each call builds fresh objects, so every line starts unselected whatever state an
			// earlier list had.
			info.setCheck(false);
			lineLists.add(info);
		}
		cursor.close();
		db.close();
		return lineLists;
	}
}
