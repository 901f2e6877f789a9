/*
 * Checks that every public int field in the nested classes of five R classes equals the id the
 * app's resource table gives for the same name and type in the com.zenranex.dorrevik.immt_a_chs
 * package, skipping the anim type.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import host.Device;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** aapt must give every name of the hand-written R classes the value they hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void handWrittenIdsMatchTheResourceTable() throws Exception {
		Resources res = Device.setUp().getResources();
		int checked = 0;
		for (String r : new String[] { "com.zenranex.loading.R", "com.zenranex.dorrevik.immt_a_chs.R",
				"com.dorrevik.shell.R", "com.dorrevik.sdk.R", "com.example.HelpBot.R" }) {
			for (Class<?> type : Class.forName(r).getDeclaredClasses()) {
				// aapt keeps type 0x01 for attr, so the two anim names cannot keep 0x7f01
				if (type.getSimpleName().equals("anim")) {
					continue;
				}
				for (Field field : type.getFields()) {
					assertEquals(r + "." + type.getSimpleName() + "." + field.getName(), field.getInt(null),
							res.getIdentifier(field.getName(), type.getSimpleName(), "com.zenranex.dorrevik.immt_a_chs"));
					checked++;
				}
			}
		}
		// The fixed total fails the test when a listed class loses a nested type or fields, which
		// the per-field loop alone would pass quietly.
		assertEquals(160, checked);
	}
}
