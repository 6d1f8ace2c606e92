/*
 * Checks that Util_JsonParse reads one key of a server answer as text (a nested object or array
 * comes back as JSON text to parse again), or as an int, and that it throws JSONException for
 * input that is not JSON, empty, null, or lacks the key.
 */
package com.dalvilix.crt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Util_JsonParse on the server's answers: {"code":...,"desc":...,"obj":...}.
 */
@RunWith(RobolectricTestRunner.class)
public class Util_JsonParseTest {

	private static final String LIST_ANSWER = "{\"code\":\"10000\",\"desc\":\"成功\",\"obj\":"
			+ "[{\"id\":\"7\",\"title\":\"2号线运营调整\",\"content\":\"周末延时运营\",\"time\":\"2024-05-01 08:00:00\",\"type\":0}]}";

	@Test
	public void readsCodeAndTheListInObj() throws JSONException {
		assertEquals("10000", Util_JsonParse.getSingleObj(LIST_ANSWER, "code"));
		assertEquals("成功", Util_JsonParse.getSingleObj(LIST_ANSWER, "desc"));
		// The array under obj arrives as text, so it is parsed again to count and read its one
		// item.
		JSONArray obj = new JSONArray(Util_JsonParse.getSingleObj(LIST_ANSWER, "obj"));
		assertEquals(1, obj.length());
		assertEquals("2号线运营调整", obj.getJSONObject(0).getString("title"));
	}

	@Test
	public void readsFieldsOfAnObjectInObj() throws JSONException {
		String answer = "{\"code\":\"10000\",\"desc\":\"\",\"obj\":{\"status\":\"2\",\"url\":\"http://app.transit.example:8838/crt.apk\",\"number\":25}}";
		String obj = Util_JsonParse.getSingleObj(answer, "obj");
		// status is the string "2" and number is the JSON number 25, so getIntObj turns both forms
		// into ints.
		assertEquals(2, Util_JsonParse.getIntObj(obj, "status"));
		assertEquals(25, Util_JsonParse.getIntObj(obj, "number"));
		assertEquals("http://app.transit.example:8838/crt.apk", Util_JsonParse.getSingleObj(obj, "url"));
	}

	@Test
	public void nullObjReadsAsTheTextNull() throws JSONException {
		// A JSON null under the key reads as the four-letter text "null", not as a Java null.
		assertEquals("null", Util_JsonParse.getSingleObj("{\"code\":\"10000\",\"obj\":null}", "obj"));
	}

	@Test
	public void anAnswerThatIsNotJsonThrows() {
		assertThrowsJson("<html><body>502 Bad Gateway</body></html>", "obj");
		assertThrowsJson("", "obj");
		// a failed request gives no answer at all
		assertThrowsJson(null, "code");
	}

	@Test
	public void aMissingKeyThrows() {
		assertThrowsJson("{\"code\":\"10000\"}", "obj");
	}

	/**
	 * Each input goes through both getters, and each try fails the test if its call returns
	 * normally.
	 */
	private static void assertThrowsJson(String json, String name) {
		try {
			Util_JsonParse.getSingleObj(json, name);
			fail("no JSONException for " + json);
		} catch (JSONException expected) {
		}
		try {
			Util_JsonParse.getIntObj(json, name);
			fail("no JSONException for " + json);
		} catch (JSONException expected) {
		}
	}
}
