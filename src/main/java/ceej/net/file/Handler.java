/*
 * URL handler for the file scheme that opens FileURLConnection and does its own parsing and
 * formatting. parseURL splits the spec at '#' and treats a leading // as introducing an authority,
 * unless a separator or a Windows drive letter follows it. It resolves relative paths against the
 * context URL's directory. toExternalForm rebuilds file:, an optional //host, the path and the
 * fragment.
 */
package ceej.net.file;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
	private static boolean isWindows = (File.separatorChar == '\\');

	protected URLConnection openConnection(URL u) throws IOException {
		return new FileURLConnection(u); 
	}
	
	protected void parseURL(URL u, String spec, int start, int limit) {
		String path = u.getRef();
		String authority = "";
		String ref = spec.substring(start, limit);
		int refEqualsAt = ref.indexOf('#');
		
		// Despite the names, path receives the text after '#' and ref keeps the text before it, so
		// for a#b ref is a and path is b.
		if ( refEqualsAt != -1 ) {
			path = ref.substring(refEqualsAt+1);
			ref = ref.substring(0, refEqualsAt);
		}
		
		boolean isUNC = false;
		if ( ref.startsWith("//") ) {
			isUNC = true;
			ref = ref.substring(2);
		}

		if ( isUNC && ref.length() > 0 ) {
			char first = ref.charAt(0);
			boolean isAbsolutePath = false;
			if ( isWindows ) 
				if ( ref.length() >= 2 && ref.charAt(1) == ':' )
					isAbsolutePath = true;
			boolean isFileSeparator = first == '/' || first == '\\';
			
			if ( !(isFileSeparator || isAbsolutePath) ) {
				// The larger of the first '/' and first '\\' positions splits authority from path,
				// so server/share gives authority server and path share.
				int pathIndex = Math.max(ref.indexOf('/'), ref.indexOf('\\'));
				
				if ( pathIndex != -1 ) {
					authority = ref.substring(0, pathIndex);
					ref = ref.substring(pathIndex+1);
					
					// A trailing colon is dropped, so //host:/x gives authority host and path x.
					if ( authority.endsWith(":") )
						authority = authority.substring(0, authority.length()-1);
				} else {
					authority = ref;
					ref = "";
				}
			}
		}
		
		if ( !isUNC ) {
			boolean isAbsolute = ref.startsWith("/") || ref.startsWith("\\")
				|| (isWindows && ref.length() >= 2 && ref.charAt(1) == ':');
			String base = u.getFile();
			// A relative spec replaces the base's last segment: base /a/b.txt with c.txt gives
			// /a/c.txt. An empty spec keeps the base, and the context authority is carried over.
			if ( !isAbsolute && base != null && base.length() > 0 ) {
				if ( ref.length() == 0 ) {
					ref = base;
				} else {
					int baseSep = Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\'));
					ref = base.substring(0, baseSep+1) + ref;
				}
				if ( u.getAuthority() != null )
					authority = u.getAuthority();
			}
		}
		
		// The port is fixed at -1, so a port in the spec is never parsed out.
		setURL(u, u.getProtocol(), authority, -1, ref, path);
	}

	// should the colons next to the hostnames be there?

	protected String toExternalForm(URL u) {
		boolean hasHost = false;
		String result = "file:";
		
		String host = u.getHost();
		if ( host != null && host.length() > 0 ) {
			hasHost = true;
			result += "//" + u.getHost();
		}
		
		String file = u.getFile();
		if ( file != null && file.length() > 0 ) {
			// The slash keeps the host and a relative path from running together, as in hostx.
			if ( hasHost && !(result.endsWith("/") || result.endsWith("\\")) )
				result += "/";
			result += file;
		}
		
		if ( u.getRef() != null )
			result += ("#" + u.getRef());
		
		return result;
	}
}
