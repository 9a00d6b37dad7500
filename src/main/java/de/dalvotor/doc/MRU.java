/*
 * Keeps a list of at most mruSize strings, oldest first, and persists it as lines in mru.txt in
 * the working directory. The constructor loads the file through addString, and every addString
 * rewrites the file through saveStrings, so loading also writes the file again once per line read.
 * A string already present, compared ignoring case, is moved to the end instead of being
 * duplicated.
 */
package de.dalvotor.doc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * this class implements the mru "most recently used" functionality, it holds a configurable number of strings
 *
 */
public class MRU {
	
	private static String FILENAME = "mru.txt";
	
	private List<String> mruList;
	private int mruSize;
	
	public MRU(int size)
	{
		mruSize = size;
		mruList = new ArrayList<String>( size);
		loadStrings();
	}
	
	/**
	 * Example with size 3 and [a,b,c]: adding "B" removes b and appends, giving [a,c,B]; adding
	 * "d" drops the oldest entry, giving [b,c,d].
	 */
	public void addString( String str)
	{
		// store if not already there
		int index = -1;
		
	    for (ListIterator<String> it=mruList.listIterator(); it.hasNext() && index == -1;)
	    {
	    	String el = it.next();
	    	if ( el.equalsIgnoreCase(str))
	    		index = it.previousIndex();
	    }
	    if (index != -1)
	    	mruList.remove( index);
	    
		if ( mruList.size() >= mruSize)	
			mruList.remove( 0);
		mruList.add( str); // append to the list
		
		saveStrings(); // save on every update
	}
	

	public List<String> getStrings()
	{
		// Returns the live list itself, so changes made by the caller affect later adds and saves.
		return mruList;
	}
	
	public boolean loadStrings()
	{
		boolean ret = true;
		
		mruList.clear();
		
		// A missing file raises an IOException, which leaves the list empty and makes the method
		// return false.
		try ( BufferedReader reader = new BufferedReader( new FileReader( FILENAME)))
		{
			String str;
			while (( str = reader.readLine()) != null)
			{
				addString( str);
			}
		} catch (IOException x) {
	        System.err.format("IOException: %s%n", x);
	        ret = false;
	    }
		
		return ret;		
	}
	
	public void saveStrings()
	{
		// Overwrites the file with one string per line, oldest first, each ending in CRLF.
		try ( BufferedWriter writer = new BufferedWriter( new FileWriter( FILENAME)))
		{
		    for (ListIterator<String> it=mruList.listIterator( 0); it.hasNext();)
		    {
		    	String str = it.next();
		    	writer.write( str);
		    	writer.write( "\r\n");
		    }
		} catch (IOException x) {
	        System.err.format("IOException: %s%n", x);
	    }
		
		
	}

}
