/*
 * Builds new download records and reads existing ones into Config objects. createConfig assembles
 * a document with a file root carrying the given attributes, a urls element holding the one url,
 * and an empty pieces element. It writes the document to disk and returns a Config over that same
 * in-memory document.
 */
package com.alterio.autoupdate;

import java.io.File;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigFactory
{
	public static Config createConfig(
		String id, String name,
		String url, String save,
		long length, int threads)
			throws TransformerConfigurationException,
			TransformerException,
			ParserConfigurationException
	{
		// For example, save "/tmp/a.zip" gives the record path "/tmp/a.zip_config".
		final String configPath = save + "_config";

		Document doc = XmlOper.newDocument();
		// 創建根節點
		Element root = doc.createElement("file");
		root.setAttribute("id", id);
		root.setAttribute("name", name);
		root.setAttribute("save", save);
		root.setAttribute("length", String.valueOf(length));
		root.setAttribute("threads", String.valueOf(threads));
		// 把根節點加入到Document中
		doc.appendChild(root);

		// 創建並添加urls節點
		Element urls = doc.createElement("urls");

		Element ele = doc.createElement("url");
		ele.setAttribute("src", url);

		urls.appendChild(ele);

		// 創建並添加pieces節點
		Element pieces = doc.createElement("pieces");

		root.appendChild(urls);
		root.appendChild(pieces);

		XmlOper.saveDocument(doc, configPath);

		return new Config(doc, configPath);
	}

	public static Config loadConfig(File file) throws Exception
	{
		// Keeps the absolute path, so later saves and delete use the same file whatever the
		// working directory.
		return new Config(XmlOper.getDocument(file), file.getAbsolutePath());
	}

	public static Config loadConfig(String configPath) throws Exception
	{
		return new Config(XmlOper.getDocument(configPath), configPath);
	}
}
