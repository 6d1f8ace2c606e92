/*
 * Checks both sides of the first-start copy: with no file at DB_PATH/DB_NAME, openDateLocal puts a
 * readable database there, and with a file already present that file survives byte for byte. Each
 * test begins and ends with that file deleted, so neither test sees the other's file.
 */
package com.dalvilix.crt.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DBManager.openDateLocal on first start: assets/data.crt is unzipped and its crt.db copied to
 * DBManager.DB_PATH, unless a database is already there.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private File db;

	@Before
	public void noDatabaseYet() {
		File dir = new File(DBManager.DB_PATH);
		// The folder must exist, or the second test could not write its file.
		dir.mkdirs();
		db = new File(dir, DBManager.DB_NAME);
		// Deleting the file makes isExitesDatabase start out false.
		db.delete();
	}

	@After
	public void removeDatabase() {
		db.delete();
	}

	@Test
	public void firstStartCopiesTheShippedDatabase() {
		DBManager dbManager = new DBManager(RuntimeEnvironment.getApplication());
		assertTrue(!dbManager.isExitesDatabase());

		dbManager.openDateLocal();
		// Closed first, so the file can be opened afresh below.
		dbManager.closeDatabase();

		assertTrue(dbManager.isExitesDatabase());
		// Opened directly, not through DBManager, so the query reads what was copied.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(db.getPath(), null);
		Cursor cursor = database.rawQuery("select NAME, LINENUMS from M_STATION where ID=?",
				new String[] { "20131106121000000002" });
		assertTrue(cursor.moveToNext());
		assertEquals("较场口", cursor.getString(0));
		assertEquals("1,2,", cursor.getString(1));
		cursor.close();
		database.close();
	}

	@Test
	public void aDatabaseAlreadyInPlaceIsKept() throws IOException {
		// These bytes are not a SQLite database, so finding them unchanged afterwards shows
		// openDateLocal did not overwrite the file.
		Files.write(db.toPath(), "kept".getBytes(StandardCharsets.UTF_8));

		DBManager dbManager = new DBManager(RuntimeEnvironment.getApplication());
		dbManager.openDateLocal();
		dbManager.closeDatabase();

		assertEquals("kept", new String(Files.readAllBytes(db.toPath()), StandardCharsets.UTF_8));
	}
}
