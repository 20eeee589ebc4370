// Stand-in for the Microstar XML parser's handler base class (not available from a package registry).
package com.microstar.xml;

/**
 * Callbacks of XmlParser; each one does nothing until a subclass overrides it.
 */
public class HandlerBase
{
	/**
	 * One attribute of the element about to start; called before startElement.
	 */
	public void attribute(String name, String value, boolean isSpecified) throws Exception
	{
	}

	public void startElement(String name) throws Exception
	{
	}
}
