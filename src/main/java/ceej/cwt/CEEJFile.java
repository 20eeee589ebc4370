/*
 * File variant whose listing and directory test come from native code; an existing directory that
 * cannot be listed yields an empty array, not null.
 */
package ceej.cwt;

import java.io.File;

class CEEJFile extends File{

	CEEJFile(String path){
		super(path);
	}
	
	public String[] list(){
		String[] list = listNativeCEEJ();
		if(list==null){
			return exists()&&isDirectory() ? new String[0] : null;
		}else return list;
	}
	
	public boolean isDirectory(){
		return isDirectoryNativeCEEJ();
	}
	
	private native String[] listNativeCEEJ();
	private native boolean isDirectoryNativeCEEJ();
}
