/*
 * Serves the part of an XML document picked by an XPath expression as this connection's input
 * stream. The first getInputStream call fetches the document from the stored URL through the
 * proxy, parses it into a DOM and evaluates the expression. It then writes the selected node into
 * a pipe whose readable end is cached for later calls.
 */
package com.talvetec.util.net;

import com.talvetec.util.io.PipeStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * XPath connection. Extracts portion of URL using XPath and
 * returns input stream.
 *
 */
public class XPathURLConnection extends URLConnection
{
	private Proxy proxy;
	private String xpath;
	private InputStream inputStream;

	protected XPathURLConnection(URL url, Proxy proxy, String xpath)
	{
		super(url);
		this.proxy = proxy;
		this.xpath = xpath;
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#connect()
	 */
	public void connect() throws IOException
	{
		// Not connecting yet, but as required on getInputStream()
	}

	/* (non-Javadoc)
	 * @see java.net.URLConnection#getInputStream()
	 */
	public InputStream getInputStream() throws IOException
	{
		if (inputStream == null)
		{
			URLConnection connection = url.openConnection(proxy);
			XPath xp = XPathFactory.newInstance().newXPath();
			try
			{
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				DOMResult result = new DOMResult();
				// Parse without resolving external general entities
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				parserFactory.setNamespaceAware(true);
				parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				XMLReader reader = parserFactory.newSAXParser().getXMLReader();
				// The identity transformer copies the parser's SAX events from the fetched stream
				// into the DOMResult, which gives a document that can be queried.
				transformer.transform(new SAXSource(reader, new InputSource(connection.getInputStream())), result);
				// Evaluated as NODE, so only the first match in document order is kept, and a
				// result with no match is null.
				Node node = (Node) xp.evaluate(xpath, result.getNode(), XPathConstants.NODE);

				// Pipe the selected node into an input stream
                PipeStream pipe = new PipeStream();
				// The same transformer instance is reused to serialize the node as XML into the
				// pipe's output end, which its input end then yields.
				transformer.transform(new DOMSource(node), new StreamResult(pipe.getOutputStream()));
				inputStream = pipe.getInputStream();
			}
			catch (Exception e)
			{
				// Parser, transformer and XPath failures are all wrapped, so callers see only
				// IOException.
				throw new IOException("Error evaluating XPath expression", e);
			}
		}
		return inputStream;
	}
}
