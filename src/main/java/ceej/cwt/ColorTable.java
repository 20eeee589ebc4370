/*
 * Wraps a native color table for INDEX8CONFIG bitmaps; all lookups and edits are native methods.
 */
package ceej.cwt;

/**
 * Color table for INDEX8CONFIG depth. 
 */
public class ColorTable {

	private transient int __native_delegate__;

	public ColorTable()
	{
		// A table built without arguments starts with the default colors.
		setDefaultColorTable();
	}

	public ColorTable( int[] entries ) {
		// Copies the entries into slots starting at index 0; a null array throws
		// NullPointerException.
		setColors( 0, entries.length, entries );    
	}

	public native final int indexToColor(int index); 

	public native final int colorToIndex(int r, int g, int b);

	public native final int colorToIndex(int a, int r, int g, int b);

 	// get and set color count 
	
	public native final int getCount(); 

	public native final void setCount(int count); 
	
	public native final void setColors(int index, int count, int[] colors);

	public native final void setDefaultColorTable();
	
	public native final void set16GraysColorTable(); 

	public native final void set4GraysColorTable(); 
	
	public native final void setMonochromeColorTable(); 
	
	public native final ColorTableCache getCache();

 	public native final void setCache(ColorTableCache cache);

}
