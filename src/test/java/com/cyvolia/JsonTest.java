/*
 * Checks the helpers the screens use on server answers: an absent key or unparsable text reads as
 * an empty string, JSON null reads as the text "null", nested reads go through one object, or
 * through an object and an array, MD5 gives lower-case hex, and an unreachable URL gives an empty
 * answer.
 */
package com.cyvolia;

import static org.junit.Assert.assertEquals;

import com.cyvolia.pub.Json;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the screens read the server's answers: missing keys, JSON null, nested objects, MD5. */
@RunWith(RobolectricTestRunner.class)
public class JsonTest {
	@Test
	public void missingKeysAndBrokenAnswersReadAsEmpty() {
		assertEquals("1", Json.jsonAnalyze("{\"status\":1}", "status"));
		assertEquals("", Json.jsonAnalyze("{\"status\":1}", "msg"));
		assertEquals("", Json.jsonAnalyze("", "status"));
		// JSON null comes back as the four letters "null", not as "", so a test for emptiness
		// alone does not catch it.
		assertEquals("null", Json.jsonAnalyze("{\"city\":null}", "city"));
		String info = "{\"appCompanyInfo\":{\"city\":\"郑州\",\"appComplainSort\":[{\"complainName\":\"a\"},{\"complainName\":\"b\"}]}}";
		assertEquals("郑州", Json.jsonAnalyze_s(info, "appCompanyInfo", "city"));
		assertEquals("", Json.jsonAnalyze_s(info, "nothing", "city"));
		assertEquals(Arrays.asList("a", "b"), Json.jsonAnalyze_Array3(info, "appCompanyInfo", "appComplainSort", "complainName"));
		assertEquals(Collections.emptyList(), Json.jsonAnalyze_Array3(info, "appCompanyInfo", "list", "complainName"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Json.MD5("abc"));
	}

	@Test
	public void aServerThatCannotBeReachedGivesAnEmptyAnswer() {
		// Port 1 on localhost is expected to have no listener, so the request fails and the helper
		// answers "" instead of throwing.
		assertEquals("", Json.doGet2("http://localhost:1/none"));
	}
}
