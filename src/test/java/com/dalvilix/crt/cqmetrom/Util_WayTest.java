package com.dalvilix.crt.cqmetrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvilix.crt.sqlite.DBManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Route planning over the metro database the app ships (src/main/assets/data.crt), put where
 * Util_Way reads it. Weekday and weekend times are the same there, so last times do not depend on
 * the day the test runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Util_WayTest {

	/**
	 * Station ids as stored in the shipped database; routes report them joined, each followed by a
	 * comma.
	 */
	private static final String XIAOSHIZI = "20131106121000000001";
	private static final String JIAOCHANGKOU = "20131106121000000002";
	private static final String QIXINGGANG = "20131106121000000003";
	private static final String LIANGLUKOU = "20131106121000000004";
	private static final String LINJIANGMEN = "20131106121000000006";
	private static final String HUANGHUAYUAN = "20131106121000000007";

	private File db;

	@Before
	public void installShippedDatabase() throws IOException {
		// Under Robolectric the app's database directory starts empty, so it is created before the
		// copy.
		File dir = new File(DBManager.DB_PATH);
		dir.mkdirs();
		db = new File(dir, DBManager.DB_NAME);
		// data.crt is a zip archive whose first entry is the database; the path resolves from the
		// working directory, so the tests must run from the module root.
		ZipInputStream zis = new ZipInputStream(new FileInputStream("src/main/assets/data.crt"));
		zis.getNextEntry();
		// REPLACE_EXISTING lets a file left behind by an earlier run be overwritten instead of
		// failing the copy.
		Files.copy(zis, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		zis.close();
	}

	@After
	public void removeDatabase() {
		// Each test then unpacks a fresh copy of its own.
		db.delete();
	}

	@Test
	public void tripOnOneLineIsTheDirectRideFirst() {
		StatWayInfo info = new Util_Way().getTwoStatWays(XIAOSHIZI, LIANGLUKOU);

		assertEquals("2", info.getPrice());
		List<StatWays> ways = info.getSwList();
		StatWays direct = ways.get(0);
		// Changenum counts transfers, so a ride on one line gives 0.
		assertEquals(0, direct.getChangenum());
		assertEquals(XIAOSHIZI + "," + JIAOCHANGKOU + "," + QIXINGGANG + "," + LIANGLUKOU + ",",
				direct.getStationIds());
		assertEquals("小什字,较场口,七星岗,两路口,", direct.getStationNames());
		assertEquals(4, direct.getStationNum());
		// 120, 250 and 380 s ridden: labels round up over 30 s, the total only over 20 s.
		assertEquals("0Min,2Min,4Min,6Min,", direct.getStationTime());
		assertEquals(6, direct.getNeedTime());
		// One StatChange per line boarded.
		assertEquals(1, direct.getScList().size());
		StatChange ride = direct.getScList().get(0);
		assertEquals("1", ride.getLineNum());
		assertEquals(XIAOSHIZI, ride.getStationid());
		assertEquals("鹅岭", ride.getDirection());
		assertEquals("22:30", ride.getTime());
		// The latest time takes off, at each boarding station, the minutes ridden up to the station
		// after it: 22:30 less 2 minutes.
		assertEquals("22:28", direct.getLastTime());
		// The transfer routes over the same stations are dropped; the rest are slower.
		for (int i = 1; i < ways.size(); i++) {
			assertTrue(!ways.get(i).getStationIds().equals(direct.getStationIds()));
			assertTrue(ways.get(i).getNeedTime() >= direct.getNeedTime());
		}
	}

	@Test
	public void tripWithATransferChangesAtTheSharedStation() {
		StatWayInfo info = new Util_Way().getTwoStatWays(QIXINGGANG, HUANGHUAYUAN);

		assertEquals("2", info.getPrice());
		List<StatWays> ways = info.getSwList();
		assertEquals(2, ways.size());
		StatWays best = ways.get(0);
		assertEquals(1, best.getChangenum());
		assertEquals(QIXINGGANG + "," + JIAOCHANGKOU + "," + LINJIANGMEN + "," + HUANGHUAYUAN + ",",
				best.getStationIds());
		assertEquals("七星岗,较场口,临江门,黄花园,", best.getStationNames());
		// 130 s on line 1, 600 s to change, then 100 and 220 s on line 2.
		assertEquals("0Min,2Min,14Min,16Min,", best.getStationTime());
		assertEquals(16, best.getNeedTime());
		StatChange first = best.getScList().get(0);
		StatChange second = best.getScList().get(1);
		assertEquals(2, best.getScList().size());
		assertEquals("1", first.getLineNum());
		assertEquals("小什字", first.getDirection());
		// 22:34 less the 2 minutes to 较场口 is 22:32, later than 22:15, so this leg does not bound
		// the latest start.
		assertEquals("22:34", first.getTime());
		assertEquals("2", second.getLineNum());
		assertEquals(JIAOCHANGKOU, second.getStationid());
		assertEquals("牛角沱", second.getDirection());
		assertEquals("22:30", second.getTime());
		// Latest start: 22:30 at 较场口 less the 14 minutes to get there, checked again at the last
		// stop but one (临江门, 22:31 less 16 minutes).
		assertEquals("22:15", best.getLastTime());

		// The other way round changes twice, over 两路口 and 牛角沱, and takes longer.
		StatWays other = ways.get(1);
		assertEquals(2, other.getChangenum());
		assertEquals("七星岗,两路口,牛角沱,曾家岩,大溪沟,黄花园,", other.getStationNames());
		// Slower than the 16-minute route, so it comes second.
		assertEquals(30, other.getNeedTime());
	}

	@Test
	public void sameStartAndEndGivesNoRoute() {
		StatWayInfo info = new Util_Way().getTwoStatWays(JIAOCHANGKOU, JIAOCHANGKOU);
		// An empty list, not null.
		assertEquals(0, info.getSwList().size());
	}

	@Test
	public void unknownStationGivesNoRoute() {
		// TrafficFragment passes "" for a name that is not in M_STATION.
		StatWayInfo info = new Util_Way().getTwoStatWays("", LIANGLUKOU);
		assertEquals(0, info.getSwList().size());
	}
}
