package de.dalvotor.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.net.URI;
import java.net.URL;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws URL cells as links. It also listens to the table's mouse, to show a hand over a link and
 * to open a clicked link in the desktop's browser.
 */
public class URLRenderer extends DefaultTableCellRenderer implements MouseListener, MouseMotionListener {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column);
		setForeground( Color.BLUE);
		setFont( getFont().deriveFont( Collections.singletonMap( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
		return this;
	}
	
	/**
	 * The text of the URL cell under the pointer, null when there is none or it is empty.
	 */
	private String getLink( MouseEvent evt)
	{
		JTable table = (JTable) evt.getSource();
		int row = table.rowAtPoint( evt.getPoint());
		int col = table.columnAtPoint( evt.getPoint());
		if ( row < 0 || col < 0 || table.getColumnClass( col) != URL.class) return null;
		
		Object value = table.getValueAt( row, col);
		if ( value == null || value.toString().isEmpty()) return null;
		return value.toString();
	}

	@Override
	public void mouseMoved(MouseEvent evt) {
		Cursor cursor = (getLink( evt) != null) ? Cursor.getPredefinedCursor( Cursor.HAND_CURSOR) : Cursor.getDefaultCursor();
		((JTable) evt.getSource()).setCursor( cursor);
	}

	@Override
	public void mouseClicked(MouseEvent evt) {
		String link = getLink( evt);
		if ( link == null) return;
		try
		{
			Desktop.getDesktop().browse( new URI( link));
		}
		catch( Exception e)
		{
			e.printStackTrace();
			System.out.println( "Error: " + e.getMessage());
		}
	}

	@Override
	public void mouseDragged(MouseEvent evt) {
	}

	@Override
	public void mousePressed(MouseEvent evt) {
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
	}

	@Override
	public void mouseEntered(MouseEvent evt) {
	}

	@Override
	public void mouseExited(MouseEvent evt) {
	}
}
