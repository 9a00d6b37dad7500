/*
 * Shows a small dialog with one password field and an OK button, centred over its owner frame. The
 * caller shows the dialog and then reads getPwField, which returns null if the window was closed
 * through its close button and otherwise returns the typed text. The label and button text come
 * from the application resource map, which is injected by component name in initGUI. OK and window
 * close both end in close(), which disposes the dialog.
 */
package de.dalvotor.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;

/**
* Dialog to ask for a password
* 
*/
public class DlgPassword extends JDialog implements ActionListener{
	private JLabel labelPw;
	private JPasswordField pwField;
	private JPanel jPanelNorth;
	
	private JButton jButtonOk;

	private String pwString = null;
	/**
	 * Set only by the window-closing handler; pressing OK leaves it false.
	 */
	private boolean dlgCancelled = false;

	public DlgPassword( JFrame frame, String title, boolean modal) {
		super(frame);
		initGUI();
		
		this.setTitle( title);
		this.setModal( modal);
		
		// initGUI has already set the size to 314 wide, so an 800-wide frame at x=100 places the
		// dialog at x=(800-314)/2+100=343.
		setLocation( (frame.getWidth() - this.getWidth())/2 + frame.getX(), (frame.getHeight() - this.getHeight())/2 + frame.getY());
		// The default close action is disabled so that the listener below can record the
		// cancellation before disposing.
		setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener( new WindowAdapter() {
		
			@Override
			public void windowClosing(WindowEvent we) {
				dlgCancelled = true;
				close(); 
			}		
		});		
	}

	@Action
	private void close() 
	{							
		dispose();
	}
	
	private void initGUI() {
		try {
			BoxLayout thisLayout = new BoxLayout(getContentPane(),
					BoxLayout.Y_AXIS);
			getContentPane().setLayout(thisLayout);
			{
				jButtonOk = new JButton();
				getContentPane().add(getJPanelNorth());
				getContentPane().add(jButtonOk);
				// These component names are the keys used by injectComponents to find the text and
				// settings for each widget.
				jButtonOk.setName("jButtonOk");
				jButtonOk.setPreferredSize(new Dimension(147, 30));
				jButtonOk.addActionListener( new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						System.out.println("jButtonOk.actionPerformed, event="+evt);
						close();
					}
				});
			}
			this.setSize(314, 75);
			// Resources are injected after all components have been added, so the panel's label
			// and field receive them too.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * After OK this returns the field's text, which may be empty; it returns null only after a
	 * window-close cancellation.
	 */
	public String getPwField()
	{
		if ( dlgCancelled) return null;
		
		char[] pw = pwField.getPassword();
		pwString = new String( pw);
		return pwString;
	}

	/**
	 * Creates the panel only on the first call, so the label and field exist exactly once and
	 * pwField is set before getPwField reads it.
	 */
	private JPanel getJPanelNorth() {
		if(jPanelNorth == null) {
			jPanelNorth = new JPanel();
			BoxLayout jPanelNorthLayout = new BoxLayout(jPanelNorth,BoxLayout.X_AXIS);
			jPanelNorth.setLayout(jPanelNorthLayout);
			jPanelNorth.setPreferredSize(new Dimension(306, 30));
			{
				labelPw = new JLabel();
				jPanelNorth.add(labelPw);
				labelPw.setName("labelPw");
			}
			{
				pwField = new JPasswordField();
				jPanelNorth.add(pwField);
				pwField.setName("pwField");
				pwField.setPreferredSize(new Dimension(227, 29));
			}
		}
		return jPanelNorth;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		System.out.println("DlgPassword.actionPerformed, event="+event);
	}

}
