/*
 * Holds a parsed XML download record together with the path of its file. The root element's
 * attributes give the id, name, save path, total length and thread count. A urls element lists
 * source addresses, and a pieces element keeps one start/pos/end entry per byte range. loadPieces
 * and savePieces share the document field.
 */
package com.alterio.autoupdate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Config
{
	private Document doc;
	private String configPath;

	public Config(Document doc, String configPath)
	{
		this.doc = doc;
		this.configPath = configPath;
	}

	public boolean delete()
	{
		return (new File(configPath)).delete();
	}

	public String getConfigPath()
	{
		return configPath;
	}

	public String getId()
	{
		return doc.getDocumentElement().getAttribute("id");
	}

	public long getLength()
	{
		return Long.valueOf(doc.getDocumentElement().getAttribute("length"));
	}

	public String getName()
	{
		return doc.getDocumentElement().getAttribute("name");
	}

	public String getSave()
	{
		return doc.getDocumentElement().getAttribute("save");
	}

	public int getThreads()
	{
		int threads = Integer.valueOf(doc.getDocumentElement().getAttribute("threads"));
		// Negative counts become 1; zero is returned unchanged.
		if(threads < 0)
		{
			threads = 1;
		}
		return threads;
	}

	public List<String> getURLs()
	{
		List<String> list = new ArrayList<String>();

		// Only the first urls element is read, and its url children come back in document order.
		Element e = (Element)doc.getDocumentElement().getElementsByTagName("urls").item(0);

		NodeList childNodeList = e.getElementsByTagName("url");
		int length = childNodeList.getLength();

		for(int i = 0; i < length; i++)
		{
			e = (Element)childNodeList.item(i);// 獲得指定元素的第index+1個元素節點
			list.add(e.getAttribute("src"));
		}

		return list;
	}

	public List<Piece> loadPieces()
	{
		List<Piece> list = new ArrayList<Piece>();

		// Any failure while reading or parsing is swallowed, and the caller gets the pieces parsed
		// before it, possibly an empty list.
		try
		{
			// Reloads the record from disk and replaces the document held here, so pieces reflect
			// the last saved state, not any unsaved in-memory edits.
			doc = XmlOper.getDocument(configPath);

			Element e = (Element)doc.getDocumentElement().getElementsByTagName("pieces").item(0);
			// 獲得指定元素的所有子節點列表,將其裝入到子節點列表容器當中
			NodeList childNodeList = e.getElementsByTagName("piece");

			// 得到容器內節點元素的數量
			int length = childNodeList.getLength();

			for(int i = 0; i < length; i++)
			{
				e = (Element)childNodeList.item(i);// 獲得指定元素的第index+1個元素節點

				// Parsed as long, so offsets past 2 GB are read too.
				long start = Long.valueOf(e.getAttribute("start"));
				long pos = Long.valueOf(e.getAttribute("pos"));
				long end = Long.valueOf(e.getAttribute("end"));

				list.add(new Piece(start, pos, end));
			}
		}
		catch(Exception e)
		{
		}

		return list;
	}

	public synchronized void savePieces(Vector<Piece> tasks)
	{
		Node p = doc.getDocumentElement().getElementsByTagName("pieces").item(0);

		if(p.getNodeType() != Node.ELEMENT_NODE)
		{
			return;
		}

		Element e = (Element)p;
		// 獲得指定元素的所有子節點列表,將其裝入到子節點列表容器當中
		NodeList childNodeList = e.getElementsByTagName("piece");

		// 得到容器內節點元素的數量
		int length = childNodeList.getLength();

		// With no stored entries, every task is appended as it is.
		if(length <= 0)
		{
			// 追加小片
			for(final Piece t : tasks)
			{
				// 追加
				e = doc.createElement("piece");
				e.setAttribute("start", String.valueOf(t.getStart()));
				e.setAttribute("pos", String.valueOf(t.getPos()));
				e.setAttribute("end", String.valueOf(t.getEnd()));

				p.appendChild(e);
			}
		}
		else
		{
			// 更新小片
			List<Element> es = new ArrayList<Element>();

			boolean match = false;
			for(final Piece t : tasks)
			{
				match = false;

				// Entries are matched by their start value compared as text. A match overwrites
				// pos and end, and stored entries with no matching task stay as they were.
				for(int i = 0; i < length; i++)
				{
					e = (Element)childNodeList.item(i);// 獲得指定元素的第index+1個元素節點

					if(e.getAttribute("start").equals(String.valueOf(t.getStart())))
					{
						match = true;

						e.setAttribute("pos", String.valueOf(t.getPos()));
						e.setAttribute("end", String.valueOf(t.getEnd()));

						break;
					}
				}

				if(match == false)
				{
					e = doc.createElement("piece");
					e.setAttribute("start", String.valueOf(t.getStart()));
					e.setAttribute("pos", String.valueOf(t.getPos()));
					e.setAttribute("end", String.valueOf(t.getEnd()));

					es.add(e);
				}
			}

			// New elements are added only after the search, so the live piece list scanned above
			// does not change while it is being searched.
			for(final Element t : es)
			{
				p.appendChild(t);
			}
		}

		// The whole file is rewritten on every call, and save errors are ignored.
		try
		{
			XmlOper.saveDocument(doc, configPath);
		}
		catch(Exception e1)
		{
		}
	}
}
