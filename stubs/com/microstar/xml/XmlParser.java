// Stand-in for the Microstar XML parser, built on the JDK's SAX parser.
package com.microstar.xml;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a document and reports each element's attributes, then its start, to a
 * HandlerBase.
 */
public class XmlParser
{
	private HandlerBase m_handler = new HandlerBase();

	public void setHandler(HandlerBase handler)
	{
		m_handler = handler;
	}

	/**
	 * @param systemId a URL ("file:/...") or a file path
	 * @param publicId not used
	 * @param encoding the document's encoding, or null to take it from the document
	 */
	public void parse(String systemId, String publicId, String encoding) throws Exception
	{
		String uri = (systemId.indexOf(':') > 1) ? systemId : new File(systemId).toURI().toString();
		org.xml.sax.InputSource source = new org.xml.sax.InputSource(uri);
		if (encoding != null)
			source.setEncoding(encoding);
		SAXParserFactory.newInstance().newSAXParser().parse(source, new DefaultHandler()
		{
			public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
			{
				try
				{
					for (int i = 0; i < atts.getLength(); i++)
						m_handler.attribute(atts.getQName(i), atts.getValue(i), true);
					m_handler.startElement(qName);
				}
				catch (SAXException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw new SAXException(e);
				}
			}
		});
	}
}
