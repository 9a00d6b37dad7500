/*
 * Loads encrypted sample documents from the test resources through Document.load and checks the
 * cell values it exposes, and that a refused load leaves no rows and no extra open file.
 */
package de.dalvotor.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class DocumentTest {

	/**
	 * Turns a classpath resource into a file system path, since load takes a path string.
	 */
	private static String path( String name) throws Exception {
		return new File( DocumentTest.class.getResource( name).toURI()).getPath();
	}

	@Test
	public void olderDocumentHasEmptyHintAndUrlAndMappedCategories() throws Exception {
		Document doc = new Document();
		assertTrue( doc.load( path( "/doc3.pbk"), "secret"));
		assertEquals( 2, doc.getRowCount());
		// Category cells read as the name, the count in parentheses and a trailing space.
		assertEquals( "Internet(1) ", doc.getValueAt( 0, 0));
		assertEquals( "Banking(2) ", doc.getValueAt( 1, 0));
		assertEquals( "old", doc.getValueAt( 0, 4));
		assertEquals( "", doc.getValueAt( 0, 5));
		assertEquals( "", doc.getValueAt( 0, 6));
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		Document doc = new Document();
		assertFalse( doc.load( path( "/doc6.pbk"), ""));
		assertEquals( 0, doc.getRowCount());
		// a failed load leaves no file open
		int open = new File( "/proc/self/fd").list().length;
		assertFalse( doc.load( path( "/doc6.pbk"), "wrong"));
		assertEquals( open, new File( "/proc/self/fd").list().length);
	}
}
