/*
 * Checks that MRU keeps at most 2 paths, moves a repeat that differs only in case to the end with
 * its new spelling, drops the oldest, and that a fresh MRU reads the list back.
 */
package de.dalvotor.doc;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class MRUTest {

	@Test
	public void repeatsMoveUpOldestDropsAndListIsSaved() {
		// mru.txt is deleted before and after, so each run starts empty.
		File file = new File( "mru.txt");
		file.delete();
		try {
			MRU mru = new MRU( 2);
			mru.addString( "/docs/a.pbk");
			mru.addString( "/docs/b.pbk");
			mru.addString( "/DOCS/A.pbk");
			assertEquals( Arrays.asList( "/docs/b.pbk", "/DOCS/A.pbk"), mru.getStrings());
			mru.addString( "/docs/c.pbk");
			assertEquals( Arrays.asList( "/DOCS/A.pbk", "/docs/c.pbk"), new MRU( 2).getStrings());
		} finally {
			file.delete();
		}
	}
}
