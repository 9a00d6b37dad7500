/*
 * A Swing desktop application built on the Swing Application Framework's SingleFrameApplication.
 * It opens a file picked in a file chooser or typed into a combo box, asks for a password in a
 * modal dialog, and loads the file into a Document that then serves as the table's model. startup
 * must run first: it creates mDoc, mMru and the widget tree, and binds buttons and menu items to
 * the @Action methods by name. open, selectFile and combo box edits all end in loadDocument. Each
 * successful load is added to the MRU list, from which the combo box is rebuilt, and search
 * keystrokes refilter mDoc and refresh the table.
 */
package de.dalvotor.gui;

import de.dalvotor.doc.Document;
import de.dalvotor.doc.MRU;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

public class NewSampleApplication extends SingleFrameApplication {

	private JMenuBar menuBar;
	private JPanel jPanelSummaryBottom;
	private JButton jButtonLoadFile;
	private JComboBox<String> jComboBoxPath;
	private JLabel jLabelFile;
	private JPanel jPanelSummary;
	private JScrollPane jScrollPanePW;
	private JSeparator jSeparator1;
	private JTextField jTextFieldSearch;
	private JLabel jLabelSearch;
	private JPanel jPanelSearch;
	private JTable jTablePW;
	private JPanel topPanel;
	private JMenuItem jMenuItem7;
	private JMenuItem jMenuItem6;
	private JMenuItem jMenuItem5;
	private JMenuItem jMenuItem4;
	private JMenu editMenu;
	private JMenuItem jMenuItem3;
	private JMenuItem openMenuItem;
	private JMenuItem jMenuItem1;
	private JMenu fileMenu;
	private JSeparator jSeparator;
	private JButton saveButton;
	private JButton openButton;
	private JButton newButton;
	private JToolBar toolBar;
	private JPanel toolBarPanel;
	private JPanel contentPanel;
	private JFileChooser fileChooser;

	/**
	 * Created in startup and reused for every load, so a new load replaces the old content in the
	 * same object. It becomes the table model after a successful load or the first search
	 * keystroke.
	 */
	private Document mDoc;
	private MRU mMru;
	/**
	 * Replaced by a new dialog on each save or load, so no password state carries over between
	 * prompts.
	 */
	private DlgPassword mPwDialog;
	
	/**
	 * Cancelling or closing the chooser leaves everything unchanged, and the boolean from
	 * loadDocument is dropped here.
	 */
	@Action
	public void open() {
	    fileChooser = new JFileChooser();

	    int returnVal = fileChooser.showOpenDialog(null);
	    if(returnVal == JFileChooser.APPROVE_OPTION) {
	       String path = fileChooser.getSelectedFile().getPath();
	       System.out.println("You chose to open this file: " + path);
	       loadDocument(path);
	    } 
	}

    @Action
    public void save() {
      // Only shows the modal password dialog; the entered value is not read in this method.
      mPwDialog = new DlgPassword(getMainFrame(), "Enter Password", true);
      mPwDialog.setVisible(true);       
    }
    @Action
    public void newFile() {

    }

    /**
     * Bound to jButtonLoadFile. On approval it returns the bare file name even when loadDocument
     * failed, and it returns null when the chooser is cancelled.
     */
    @Action
    public String selectFile() {
    	
    	    fileChooser = new JFileChooser();
    	    
    	    int returnVal = fileChooser.showOpenDialog(null);
    	    if(returnVal == JFileChooser.APPROVE_OPTION) {
    	       String path = fileChooser.getSelectedFile().getPath();
    	       System.out.println("You chose to open this file: " + path);
    	       loadDocument(path);
    	       return (fileChooser.getSelectedFile().getName());
    	    } 
    	    return null;
    }
    private ActionMap getAppActionMap() {
        return Application.getInstance().getContext().getActionMap(this);
    }
	    /**
	     * Because the dialog is modal, setVisible blocks until it closes. A null password means
	     * the prompt was abandoned and returns false with no message. On any false result the MRU
	     * list and the table stay as they were.
	     */
	    public boolean loadDocument(String path)
        {
    	    mPwDialog = new DlgPassword(getMainFrame(), "Enter Password", true);
            mPwDialog.setVisible(true);
            String strPw = mPwDialog.getPwField();
            if (strPw == null) {
            	return(false);
            }
            // On success the path is recorded first so the refreshed combo box already lists it.
            // The table then shows mDoc itself as its model, and rereads its rows when mDoc
            // already was its model.
            if (mDoc.load(path, strPw))
            {
        		mMru.addString(path);
        		updateMruComboBox();
        		jTablePW.setModel(mDoc);
        		mDoc.fireTableDataChanged();
        		return(true);	            
            }
            else
            {
            	JOptionPane.showMessageDialog(topPanel, 
            			"Failed to decrypt file. Enter/Check Password.");
            }
            return(false);
        }

	@Override
	protected void startup() {
		// Both objects must exist before updateMruComboBox runs near the end of startup and before
		// any action can call loadDocument.
		mDoc = new Document();
		mMru = new MRU(5);
		
		{
			topPanel = new JPanel();
			BorderLayout panelLayout = new BorderLayout();
			topPanel.setLayout(panelLayout);
			// This preferred size decides the initial frame size when show packs the frame around
			// topPanel.
			topPanel.setPreferredSize(new java.awt.Dimension(500, 300));
			{
				toolBarPanel = new JPanel();
				topPanel.add(toolBarPanel, BorderLayout.NORTH);
				BorderLayout toolBarPanelLayout = new BorderLayout();
				toolBarPanel.setLayout(toolBarPanelLayout);
				{
					toolBar = new JToolBar();
					toolBarPanel.add(toolBar, BorderLayout.CENTER);
					{
						openButton = new JButton();
						toolBar.add(openButton);
						openButton.setAction(getAppActionMap().get("open"));
						// Component names are the keys the framework uses to inject text and icons
						// from resource files, so renaming them loses those resources.
						openButton.setName("openButton");
						openButton.setFocusable(false);
					}
					{
						jSeparator1 = new JSeparator();
						toolBar.add(jSeparator1);
						jSeparator1.setPreferredSize(new java.awt.Dimension(10, 27));
						jSeparator1.setSize(10, 27);
						jSeparator1.setOrientation(SwingConstants.VERTICAL);
						jSeparator1.setName("jSeparator1");
					}
					{
						jPanelSearch = new JPanel();
						jPanelSearch.setLayout(new BoxLayout(jPanelSearch, BoxLayout.X_AXIS));
						toolBar.add(jPanelSearch);
						{
							jLabelSearch = new JLabel();
							jPanelSearch.add(jLabelSearch);
							jLabelSearch.setName("jLabelSearch");
						}
						{
							jTextFieldSearch = new JTextField();
							jPanelSearch.add(jTextFieldSearch);
							jTextFieldSearch.setPreferredSize(new java.awt.Dimension(282, 27));
							// Only keyReleased does work; by then the field's text already
							// includes the typed character.
							jTextFieldSearch.addKeyListener(new KeyAdapter() {
								public void keyReleased(KeyEvent evt) {
									jTextFieldSearchKeyReleased(evt);
								}
								public void keyTyped(KeyEvent evt) {
									jTextFieldSearchKeyTyped(evt);
								}
							});
						}
					}
				}
				{
					jSeparator = new JSeparator();
					toolBarPanel.add(jSeparator, BorderLayout.SOUTH);
				}
			}
			{
				contentPanel = new JPanel();
				topPanel.add(contentPanel, BorderLayout.CENTER);
				GridLayout contentPanelLayout = new GridLayout(1, 1);
				contentPanelLayout.setHgap(5);
				contentPanelLayout.setVgap(5);
				contentPanelLayout.setColumns(1);
				contentPanel.setLayout(contentPanelLayout);
				{
					jScrollPanePW = new JScrollPane();
					contentPanel.add(jScrollPanePW);
					jScrollPanePW.setPreferredSize(new java.awt.Dimension(500, 237));
					{
						// A one-cell placeholder model that holds the table until a Document
						// replaces it.
						TableModel jTablePWModel = 
							new DefaultTableModel(
									new String[][] { {
											"Enter pbk filename below and press return." } },
									new String[] { "" });
						jTablePW = new JTable();
			            // The same renderer object draws cells whose column class is URL and also
			            // receives the table's mouse and motion events.
			            URLRenderer renderer = new URLRenderer();
			            // Register it to handle URL objects
			            jTablePW.setDefaultRenderer(URL.class, renderer);
			            jTablePW.addMouseListener(renderer);
			            jTablePW.addMouseMotionListener(renderer);
			            FlowLayout jTablePWLayout = new FlowLayout();
						jTablePW.setLayout(jTablePWLayout);
						jScrollPanePW.setViewportView(jTablePW);
						jTablePW.setModel(jTablePWModel);
					}
				}
			}
			{
				jPanelSummary = new JPanel();
				topPanel.add(jPanelSummary, BorderLayout.SOUTH);
				BoxLayout jPanelSummaryLayout = new BoxLayout(jPanelSummary, javax.swing.BoxLayout.Y_AXIS);
				jPanelSummary.setLayout(jPanelSummaryLayout);
				{
					jPanelSummaryBottom = new JPanel();
					BoxLayout jPanelSummaryBottomLayout = new BoxLayout(jPanelSummaryBottom, javax.swing.BoxLayout.X_AXIS);
					jPanelSummary.add(jPanelSummaryBottom);
					jPanelSummaryBottom.setLayout(jPanelSummaryBottomLayout);
					{
						jLabelFile = new JLabel();
						jPanelSummaryBottom.add(jLabelFile);
						jLabelFile.setLayout(null);
						jLabelFile.setName("jLabelFile");
						jLabelFile.setPreferredSize(new java.awt.Dimension(46, 0));
					}
					{
						jComboBoxPath = new JComboBox<String>();
						jPanelSummaryBottom.add(jComboBoxPath);
						jComboBoxPath.setName("jComboBoxPath");
						// JComboBox sends action events for selection changes as well as edits.
						// This includes the automatic selection made when updateMruComboBox adds
						// the first item, and the handler filters these out.
						jComboBoxPath.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent evt) {
								jComboBoxPathActionPerformed(evt);
							}

		
						});
					}
					{
						jButtonLoadFile = new JButton();
						jPanelSummaryBottom.add(jButtonLoadFile);
						jButtonLoadFile.setLayout(null);
						jButtonLoadFile.setName("jButtonLoadFile");
						jButtonLoadFile.setAction(getAppActionMap().get("selectFile"));
					}
				}
			}
		}
		{
			menuBar = new JMenuBar();
			{
				fileMenu = new JMenu();
				menuBar.add(fileMenu);
				fileMenu.setName("fileMenu");
				{
					openMenuItem = new JMenuItem();
					fileMenu.add(openMenuItem);
					// This shares the action object with the toolbar open button, so both trigger
					// the same method and share its enabled state.
					openMenuItem.setAction(getAppActionMap().get("open"));
				}

			}
		}
	    updateMruComboBox();
		getMainFrame().setJMenuBar(menuBar);
		show(topPanel);
	}
	
    /**
     * The combo box is cleared and rebuilt from scratch on every call, so its entries always
     * mirror mMru. If getStrings returns [a, b, c], the combo box lists c, b, a.
     */
    private void updateMruComboBox() {
		//Clear jComboBoxPath
	    jComboBoxPath.removeAllItems();
		List<String> mruList = mMru.getStrings();
		// Add the MRU entries in reverse order
		ListIterator<String> it = mruList.listIterator(mruList.size());
		while (it.hasPrevious()) {		    
			String item = it.previous();
			jComboBoxPath.addItem(item);			    
		}
		
	}

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch creates the application instance on the event dispatch thread and calls startup
        // on it.
        launch(NewSampleApplication.class, args);
    }

    private void jComboBoxPathActionPerformed(ActionEvent evt) {
    String path;
    // Only load when a path was typed into the combo box and confirmed
    if (evt.getActionCommand().equalsIgnoreCase("ComboBoxEdited"))
    {
    	path =(String) jComboBoxPath.getSelectedItem();
    	loadDocument(path);
    	
    }

   }
    
    private void jTextFieldSearchKeyTyped(KeyEvent evt) {
    	
    }
    /**
     * Typing "ab" sets the filter to "ab" after the second key is released, and clearing the field
     * sets the filter to the field's now-empty text.
     */
    private void jTextFieldSearchKeyReleased(KeyEvent evt) {
    	String strFilter = jTextFieldSearch.getText();
    	mDoc.setFilter(strFilter);
		// Setting the model here swaps out the placeholder even before any file is loaded.
		// fireTableDataChanged then makes the table reread the filtered rows.
		jTablePW.setModel(mDoc);
		mDoc.fireTableDataChanged();
    }
    

}
