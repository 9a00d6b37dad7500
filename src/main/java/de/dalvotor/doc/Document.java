/*
 * Loads an encrypted, tab-separated file into memory and presents its entries as a Swing table
 * model. load reads the whole file, decrypts it with QKeeperCrypt using the given password, checks
 * the leading marker token, then parses a category table into mCategoryMap and the entries into
 * mPW. Every call to load ends with setFilter(""), which rebuilds mPWFiltered. getRowCount and
 * getValueAt read only that filtered list, while setFilter scans the unfiltered list through
 * getValueAtOrig. mPassword and mFileName are static, so all instances share the last file name
 * and password passed to load.
 */
package de.dalvotor.doc;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Document extends AbstractTableModel{
	private static final String ID_STRING = "QKeeperDocument";
		
	private static String CSV_SEPARATOR = "\t";
	
	private static String mPassword;
	private static String mFileName;

	ArrayList<Password> mPW = new ArrayList<Password>();
	ArrayList<Password> mPWFiltered = new ArrayList<Password>();
	HashMap<Integer, String> mCategoryMap = new HashMap<Integer, String>();
	
	public boolean load(String fileName, String password)
	{
		boolean ret = true;
		int numBytes;
		
		// Only the source lists are cleared here; mPWFiltered is rebuilt by setFilter at the end,
		// including when loading fails.
		mPW.clear(); // make sure you reinitialize it if you attempt to open another file
		mCategoryMap.clear();
		
		mFileName = fileName;
		mPassword = password;
	    
	    // process the file
		Security.addProvider(new BouncyCastleProvider());
		System.out.println("Start processing...");
		try
	      {
	    	File file = new File( mFileName);
	    	// The whole file is read into one buffer of this size and decrypted as a single
	    	// string.
	    	numBytes = (int) file.length();
	    	
	    	FileInputStream fis = new FileInputStream( mFileName);

	    	byte[] byteArray = new byte[ numBytes];
	    	fis.read( byteArray);
	    	fis.close();
	    	QKeeperCrypt qCrypt = new QKeeperCrypt( mPassword);		    	
	    	String crypto = new String( byteArray);
			String cleartext = qCrypt.decrypt( crypto);
			
			String[] token = cleartext.split( CSV_SEPARATOR);

			// Token layout: [0] marker, [1] version, [3] category count N, then N categories of
			// five tokens from index 4, then the entry count M at 4+5N, then the entries; on a
			// marker mismatch nothing is parsed and false is returned.
			if ( token[ 0].equals( ID_STRING)) // recognized the file format
			{
				String docVersionStr = token[ 1];
				int docVersionNum = Integer.valueOf( docVersionStr);
				int N = Integer.valueOf( token[ 3]); // number of category entrees in the following table
				// Example: with N=2 the categories occupy tokens 4 to 13, so M is read from token
				// 14 and entries begin at token 15.
				int M = Integer.valueOf( token[ 4 + 5*N]);	// number of password entries in the file
	
				//start parsing
				int catOffs = 4;
				for (int cat=0; cat<N; cat++)
				{
					int catId = Integer.valueOf( token[ cat*5 + 0 + catOffs]);
					String catName = token[ cat*5 + 1 + catOffs];
					int catLevel = Integer.valueOf( token[ cat*5 + 2 + catOffs]);
					String catResName = token[ cat*5 + 3 + catOffs];
					int catIcon = Integer.valueOf( token[ cat*5 + 4 + catOffs]);
					
					// Files with a version below 6 have their category names rewritten to the
					// newer names before they are stored in the map.
					if ( docVersionNum < 6) // older documents use different category names
						{
						if (catName.equalsIgnoreCase("internet")) catName="Internet";
						if (catName.equalsIgnoreCase("system")) catName="Banking";
						if (catName.equalsIgnoreCase("Tools")) catName="Credit cards";
						if (catName.equalsIgnoreCase("Science")) catName="Access";
						if (catName.equalsIgnoreCase("other")) catName="Other";
						}
					mCategoryMap.put( catId, catName);
				}
				// The first entry starts one token after the entry count at 4+5N.
				int pwOffs = 5 + 5*N; 
				
				for (int pw=0; pw<M; pw++) // iterate over all entries
				{
					// Before version 4 each entry has five tokens, and hint and URL are set to
					// empty strings.
					if ( docVersionNum < 4) // documents older than version 4 don't have a hint and an url
					{
						int catId = Integer.valueOf( token[ pw*5 + 0 + pwOffs]);
						String strRef = token[ pw*5 + 1 + pwOffs];
						String strUN = token[ pw*5 + 2 + pwOffs];
						String strPW = token[ pw*5 + 3 + pwOffs];
						String strRem = token[ pw*5 + 4 + pwOffs];
						String strHint = "";
						String strURL = "";
						Password myPW = new Password();
						myPW.setmCategory( catId);
						myPW.setmReference( strRef);
						myPW.setmUserName( strUN);
						myPW.setmPassword( strPW);
						myPW.setmRemark( strRem);
						myPW.setmHint( strHint);
						myPW.setmURL( strURL);
						mPW.add( myPW);
					} else { // version 4 and newer have additional fields
						// From version 4 on each entry spans eleven tokens, but only the first
						// seven are read; with pwOffs=15 the second entry's category sits at token
						// 26.
						int catId = Integer.valueOf( token[ pw*11 + 0 + pwOffs]);
						String strRef = token[ pw*11 + 1 + pwOffs];
						String strUN = token[ pw*11 + 2 + pwOffs];
						String strPW = token[ pw*11 + 3 + pwOffs];
						String strRem = token[ pw*11 + 4 + pwOffs];
						String strHint = token[ pw*11 + 5 + pwOffs];
						String strURL = token[ pw*11 + 6 + pwOffs];
						Password myPW = new Password();
						myPW.setmCategory( catId);
						myPW.setmReference( strRef);
						myPW.setmUserName( strUN);
						myPW.setmPassword( strPW);
						myPW.setmRemark( strRem);
						myPW.setmHint( strHint);
						myPW.setmURL( strURL);
						mPW.add( myPW);
						
					}

				}
				
				// Points just past the last entry, using the same per-entry stride as the loop
				// above.
				int extraOffs;
				if ( docVersionNum < 4) { // documents older than version 4 don't have a hint and an url
					extraOffs = pwOffs + (M*5);
				} else {
					extraOffs = pwOffs + (M*11);
				}
				
				if ( docVersionNum > 1)
				{
					String strBackupMail = token[ extraOffs];
				}
				ret = true;
			} else {
				ret = false;
			}			
			
	      }
	      catch( Exception e) 
	      { 
	    	  e.printStackTrace(); 
	    	  System.out.println( "Error: " + e.getMessage());
	    	  ret = false;
	      }
		
		setFilter( "");
		return ret;
	}
	
	/**
	 * An empty filter copies every entry. Otherwise an entry is kept when any column from 1 up to
	 * the column count contains the filter text, compared in lower case, and rowFound stops the
	 * scan so each entry is added at most once.
	 */
	public void setFilter( String strFilter)
	{
		// fill the filtered array with the origi data
		mPWFiltered.clear();
		
		if ( strFilter.isEmpty())
		{
			for (int y=0; y<mPW.size(); y++)
			{
				mPWFiltered.add( mPW.get( y));
			}
			return;
		}
		
		// This is 7 whenever entries exist, taken from Password.getEntries; with no entries the
		// loop below does not run.
		int col = getColumnCount();
		for (int y=0; y<mPW.size(); y++)
		{
			boolean rowFound = false;
			for (int x=1; x<col && !rowFound; x++) // we don't want to scan the category column
			{
				String str = (String) getValueAtOrig( y, x);
				String strLowerCase = str.toLowerCase();
				String filterLowerCase = strFilter.toLowerCase();
				if ( strLowerCase.contains( filterLowerCase))
				{
					rowFound = true;
					mPWFiltered.add( mPW.get( y));
				}
			}
		}
	}
	
	/**
	 * The column count comes from the first loaded entry, so a model with no entries reports zero
	 * columns.
	 */
	public int getColumnCount() {
		if ( mPW != null && !mPW.isEmpty()){
			Password pw = mPW.get(0);
			return pw.getEntries();
		} else {
			return 0;
		}
	}
	
	/**
	 * Row indices given to getValueAt refer to this filtered list, not to mPW.
	 */
	public int getRowCount() {
		return mPWFiltered.size();
	}
	
	public String getColumnName(int column) {
		switch ( column)
		{
			case 0:
				return "Category";
			case 1:
				return "Reference";
			case 2:
				return "User Name";
			case 3:
				return "Password";
			case 4:
				return "Remark";
			case 5:
				return "Hint";
			case 6:
				return "Url";
				
			default:
				// Columns past 6 fall back to AbstractTableModel's spreadsheet-style names.
				return super.getColumnName( column);
		}
	}

	public Class<?> getColumnClass(int column) {
	    switch (column)
	    {
	    	case 0:
	    		return String.class;
	    	case 1:
	    		return String.class;
	    	case 2:
	    		return String.class;
	    	case 3:
	    		return String.class;
	    	case 4:
	    		return String.class;
	    	case 5:
	    		return String.class;
	    	case 6:
	    		return URL.class;
	    	default:
	    		// Other columns get AbstractTableModel's default of Object.class.
	    		return super.getColumnClass( column);
	      
	    }
	}

	public Object getValueAt(int row, int col) {
		
		Password pw = mPWFiltered.get( row);
		
		switch (col)
		{
			case 0: // Category
			{
				Integer catId = pw.getmCategory();
				// Builds a label such as "Access(3) " for category id 3, with a trailing space.
				String catStr = mCategoryMap.get( catId).concat( "(").concat( catId.toString()).concat( ") ");
				return catStr;
			}
			case 1: // Reference
				return pw.getmReference();
			case 2: // User Name
				return pw.getmUserName();
			case 3: // Password
				return pw.getmPassword();
			case 4: // Remark
				return pw.getmRemark();				
			case 5: // Hint
				return pw.getmHint();				
			case 6: 
				return pw.getmURL();
			default:
				return null;
		}
	}
	
	/**
	 * Unlike getValueAt, column 0 returns the raw Integer id; setFilter starts at column 1, so it
	 * never casts that value to String.
	 */
	public Object getValueAtOrig(int row, int col) {
		/**
		 * get the origianal data (not filterd), needed for searching
		 */
		Password pw = mPW.get( row);
		
		switch (col)
		{
			case 0: // Category
				return pw.getmCategory();
			case 1: // Reference
				return pw.getmReference();
			case 2: // User Name
				return pw.getmUserName();
			case 3: // Password
				return pw.getmPassword();
			case 4: // Remark
				return pw.getmRemark();				
			case 5: // Hint
				return pw.getmHint();				
			case 6: 
				return pw.getmURL();
			default:
				return null;
		}
		
	}
	

}
