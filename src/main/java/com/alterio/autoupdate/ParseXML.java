/*
 * Fetches an XML document over HTTP with AutoUpdate's connect and read timeouts, then flattens the
 * root's direct child elements into one Properties map that getProps() returns. Call parse()
 * before getProps(); a second parse() adds to the same map and overwrites equal keys.
 */
package com.alterio.autoupdate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the server version file: one root element whose child elements are &lt;key&gt;value&lt;/key&gt;,
 * values trimmed.
 */
public class ParseXML {

	private final Properties props = new Properties();

	public void parse(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(AutoUpdate.OVARTIME_CONNECT);
		conn.setReadTimeout(AutoUpdate.OVARTIME_READ);
		try (InputStream in = conn.getInputStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			// Only direct children of the root are read. Text nodes between elements are skipped,
			// a nested element gives its whole concatenated text, and a repeated tag keeps its
			// last value.
			for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					props.setProperty(n.getNodeName(), n.getTextContent().trim());
				}
			}
		} finally {
			// Runs even when parsing throws, so the exception reaches the caller after the
			// connection is released.
			conn.disconnect();
		}
	}

	public Properties getProps() {
		return props;
	}
}
