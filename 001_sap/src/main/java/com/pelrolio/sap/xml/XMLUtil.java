package com.pelrolio.sap.xml;

import com.pelrolio.sap.Server;

import java.io.StringReader;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Helpers for the XML of push notifications.
 */
public class XMLUtil
{
	/**
	 * @return the user elements (<usr>) of the XML
	 */
	public static NodeList getUserNodes(String xml) throws Exception
	{
		return Server.getDocumentBuilder(null).parse(new InputSource(new StringReader(xml))).getElementsByTagName(AgentryXMLTags.USER);
	}
}
