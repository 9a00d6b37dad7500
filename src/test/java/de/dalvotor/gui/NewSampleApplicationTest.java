/*
 * Starts the program once through its main method and then drives its Swing interface from the
 * test thread, as a user would. Any action that opens a modal dialog is queued on the event thread
 * with later or invokeLater, because a modal dialog would block a waiting call until it closes.
 * The test thread then polls the open windows with waitFor, fills the password dialog with answer,
 * and blocks on the FutureTask's result or on an empty onEdt to know the action has finished.
 * Components are reached through the private fields of NewSampleApplication by reflection, and all
 * tests share the single running program held in mApp.
 */
package de.dalvotor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.font.TextAttribute;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the started program as a user would: buttons, file chooser, password dialog, table.
 */
public class NewSampleApplicationTest {
	private static NewSampleApplication mApp;
	private static String mDoc6;
	private static String mDoc3;

	@BeforeClass
	public static void startProgram() throws Exception {
		// Removes the saved recent-file list first, so earlier runs leave no paths in the path
		// combo box.
		new File( "mru.txt").delete();
		mDoc6 = new File( NewSampleApplicationTest.class.getResource( "/doc6.pbk").toURI()).getPath();
		mDoc3 = new File( NewSampleApplicationTest.class.getResource( "/doc3.pbk").toURI()).getPath();
		// waitFor(JFrame) blocks until a frame is showing, so getInstance is only called once the
		// program is up.
		NewSampleApplication.main( new String[0]);
		waitFor( JFrame.class);
		mApp = Application.getInstance( NewSampleApplication.class);
	}

	@Test
	public void startShowsTextsFromResources() throws Exception {
		assertEquals( "Password Viewer", mApp.getMainFrame().getTitle());
		assertEquals( "Open", this.<JButton>field( "openButton").getText());
		assertEquals( "File", this.<JMenu>field( "fileMenu").getText());
		assertEquals( "Load File", this.<JButton>field( "jButtonLoadFile").getText());
		assertEquals( "Search:", this.<JLabel>field( "jLabelSearch").getText());
		assertEquals( "File:", this.<JLabel>field( "jLabelFile").getText());
	}

	@Test
	public void openButtonLoadsDocumentThroughChooserAndPassword() throws Exception {
		chooseAndOpen( "openButton", mDoc6);
		JTable table = table();
		assertEquals( 7, table.getColumnCount());
		// The sample document doc6.pbk gives 3 rows in 7 columns.
		assertEquals( 3, table.getRowCount());
		assertEquals( "Internet(1) ", table.getValueAt( 0, 0));
		assertEquals( "Banking(3) ", table.getValueAt( 1, 0));
		assertEquals( "alice", table.getValueAt( 0, 2));
		assertEquals( "https://shop.example.org", table.getValueAt( 2, 6));
	}

	@Test
	public void loadFileButtonLoadsDocument() throws Exception {
		chooseAndOpen( "jButtonLoadFile", mDoc3);
		assertEquals( 2, table().getRowCount());
		assertEquals( "dave", table().getValueAt( 0, 2));
	}

	@Test
	public void wrongPasswordIsRefusedAndCancelChangesNothing() throws Exception {
		load( mDoc6, "secret");
		// loadDocument runs on the event thread and stays inside its modal password dialog, so the
		// test thread answers it from outside.
		FutureTask<Boolean> wrong = later( () -> mApp.loadDocument( mDoc3));
		answer( "wrong");
		// A wrong password brings up a message dialog, and loadDocument only returns false after
		// it is closed by setting its value.
		JOptionPane message = waitFor( JOptionPane.class);
		assertEquals( "Failed to decrypt file. Enter/Check Password.", message.getMessage());
		onEdt( () -> message.setValue( JOptionPane.OK_OPTION));
		assertFalse( wrong.get( 10, TimeUnit.SECONDS));

		load( mDoc6, "secret");
		JComboBox<?> combo = field( "jComboBoxPath");
		int items = combo.getItemCount();
		FutureTask<Boolean> cancelled = later( () -> mApp.loadDocument( mDoc3));
		DlgPassword dlg = waitFor( DlgPassword.class);
		// Closing the password window acts as a cancel: the rows of the document loaded before and
		// the combo box entries must stay as they were.
		onEdt( () -> dlg.dispatchEvent( new WindowEvent( dlg, WindowEvent.WINDOW_CLOSING)));
		assertFalse( cancelled.get( 10, TimeUnit.SECONDS));
		assertEquals( 3, table().getRowCount());
		assertEquals( "alice", table().getValueAt( 0, 2));
		assertEquals( items, combo.getItemCount());
		assertEquals( mDoc6, combo.getItemAt( 0));
	}

	@Test
	public void searchFiltersRowsIgnoringCase() throws Exception {
		load( mDoc6, "secret");
		// "BANK" matches only the "Banking" row, which shows that the search ignores case.
		search( "BANK");
		assertEquals( 1, table().getRowCount());
		assertEquals( "bob", table().getValueAt( 0, 2));
		search( "");
		assertEquals( 3, table().getRowCount());
	}

	@Test
	public void urlCellIsLinkWithHandCursor() throws Exception {
		load( mDoc6, "secret");
		JTable table = table();
		// Runs on the event thread because prepareRenderer and dispatchEvent work on live Swing
		// components.
		onEdt( () -> {
			Component cell = table.prepareRenderer( table.getCellRenderer( 0, 6), 0, 6);
			assertEquals( Color.BLUE, cell.getForeground());
			assertEquals( TextAttribute.UNDERLINE_ON, cell.getFont().getAttributes().get( TextAttribute.UNDERLINE));
			// Column 6 holds the URL and should give a hand cursor, while column 2 holds the user
			// name and should give the default cursor.
			moveTo( table, 6);
			assertEquals( Cursor.HAND_CURSOR, table.getCursor().getType());
			moveTo( table, 2);
			assertEquals( Cursor.DEFAULT_CURSOR, table.getCursor().getType());
		});
	}

	@Test
	public void pathTypedInComboBoxOpensWithEnterAndIsRemembered() throws Exception {
		JComboBox<?> combo = field( "jComboBoxPath");
		assertTrue( combo.isEditable());
		JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
		// postActionEvent fires the editor's action listeners, which start the load; typed.get
		// therefore returns only after answer has pressed OK and the handler has returned.
		FutureTask<Boolean> typed = later( () -> {
			editor.setText( mDoc3);
			editor.postActionEvent();
			return true;
		});
		answer( "secret");
		typed.get( 10, TimeUnit.SECONDS);
		assertEquals( 2, table().getRowCount());
		assertEquals( mDoc3, combo.getItemAt( 0));
		// The newest path is both the first combo box item and the last line of mru.txt.
		List<String> saved = Files.readAllLines( Paths.get( "mru.txt"));
		assertEquals( mDoc3, saved.get( saved.size() - 1));
	}

	@Test
	public void secondDocumentReplacesRows() throws Exception {
		load( mDoc6, "secret");
		assertEquals( 3, table().getRowCount());
		load( mDoc3, "secret");
		JTable table = table();
		onEdt( () -> {}); // lets the table lay out again
		// With 2 rows the table height must be exactly 2 row heights, so the 3-row height of the
		// earlier document is not kept.
		onEdt( () -> assertEquals( 2 * table.getRowHeight(), table.getHeight()));
		assertEquals( "erin", table.getValueAt( 1, 2));
	}

	private static void moveTo( JTable table, int col) {
		Rectangle cell = table.getCellRect( 0, col, false);
		// A synthetic MOUSE_MOVED event 2 pixels inside the cell's corner, sent straight to the
		// table so its motion listeners receive it as if the pointer had moved there.
		table.dispatchEvent( new MouseEvent( table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false));
	}

	private void search( String text) throws Exception {
		JTextField field = field( "jTextFieldSearch");
		onEdt( () -> {
			field.setText( text);
			// setText alone fires no key event, so a KEY_RELEASED is dispatched to run the field's
			// key listeners.
			field.dispatchEvent( new KeyEvent( field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
	}

	private void chooseAndOpen( String buttonName, String path) throws Exception {
		AbstractButton button = field( buttonName);
		// Queued rather than called with invokeAndWait, because the click opens a modal chooser
		// and the call would not return until the chooser closed.
		SwingUtilities.invokeLater( button::doClick);
		JFileChooser chooser = waitFor( JFileChooser.class);
		onEdt( () -> {
			chooser.setSelectedFile( new File( path));
			chooser.approveSelection();
		});
		answer( "secret");
		onEdt( () -> {}); // the load has finished once the queue runs this
	}

	private static void load( String path, String password) throws Exception {
		FutureTask<Boolean> task = later( () -> mApp.loadDocument( path));
		answer( password);
		// Fails with a TimeoutException if the load has not returned within 10 seconds, for
		// example when a dialog is left open.
		assertTrue( task.get( 10, TimeUnit.SECONDS));
	}

	/** Fills the password dialog as a user would and presses OK. */
	private static void answer( String password) throws Exception {
		DlgPassword dlg = waitFor( DlgPassword.class);
		assertEquals( "Password:", find( dlg, JLabel.class).getText());
		assertEquals( "OK", find( dlg, JButton.class).getText());
		onEdt( () -> {
			find( dlg, JPasswordField.class).setText( password);
			// find returns the first JButton in depth-first order, so OK must be the first button
			// in the dialog.
			find( dlg, JButton.class).doClick();
		});
	}

	private JTable table() throws Exception {
		return field( "jTablePW");
	}

	@SuppressWarnings("unchecked")
	private <T> T field( String name) throws Exception {
		// getDeclaredField finds only fields declared on NewSampleApplication itself; a wrong type
		// T fails with a ClassCastException where the caller assigns the result.
		Field field = NewSampleApplication.class.getDeclaredField( name);
		field.setAccessible( true);
		return (T) field.get( mApp);
	}

	private static FutureTask<Boolean> later( Callable<Boolean> call) {
		// FutureTask is a Runnable, so the event thread runs the call and its result or exception
		// comes back through get.
		FutureTask<Boolean> task = new FutureTask<Boolean>( call);
		SwingUtilities.invokeLater( task);
		return task;
	}

	private static void onEdt( Runnable run) throws Exception {
		// invokeAndWait passes failures back wrapped, so an assertion failing inside the lambda
		// still fails the test; it must not be called from the event thread.
		SwingUtilities.invokeAndWait( run);
	}

	/** Waits for a showing window that is, or holds, a component of the given type. */
	private static <T extends Component> T waitFor( Class<T> type) throws InterruptedException {
		// At most 100 tries, 100 ms apart, which is about 10 seconds before giving up.
		for (int i=0; i<100; i++) {
			for (Window w : Window.getWindows()) {
				// Only showing windows are searched, so dialogs from earlier steps that are now
				// hidden are skipped.
				T found = w.isShowing() ? find( w, type) : null;
				if ( found != null) return found;
			}
			Thread.sleep( 100);
		}
		throw new AssertionError( "no " + type.getSimpleName() + " shown");
	}

	private static <T extends Component> T find( Component c, Class<T> type) {
		// Depth-first search that returns c itself when it already has the wanted type.
		if ( type.isInstance( c)) return type.cast( c);
		if ( c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find( child, type);
				if ( found != null) return found;
			}
		}
		return null;
	}
}
