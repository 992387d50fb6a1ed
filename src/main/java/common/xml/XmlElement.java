/*
 * Reads and writes named values on one DOM element. A value named X comes from attribute X if the
 * element has one, and otherwise from the text of the first child element named X. All writers
 * store attributes, so values written here read back through getText. The numeric and boolean
 * getters parse that text and use their default only when the value is absent.
 */
package common.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlElement {
	private final Element element;

	XmlElement(Element element) {
		this.element = element;
	}

	public String getText(String name) {
		return getText(name, null);
	}

	public String getText(String name, String defaultValue) {
		// An attribute takes precedence over a child element of the same name, and an empty
		// attribute returns "" rather than the default.
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		XmlElement child = getChild(name, 0);
		return child == null ? defaultValue : child.element.getTextContent();
	}

	public String getString(String name) {
		return getText(name);
	}

	public int getInt(String name) {
		return getInt(name, 0);
	}

	public int getInt(String name, int defaultValue) {
		String value = getText(name);
		// Surrounding whitespace is trimmed first; non-numeric text throws NumberFormatException
		// rather than falling back to the default.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public long getLong(String name) {
		return getLong(name, 0);
	}

	public long getLong(String name, long defaultValue) {
		String value = getText(name);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	public boolean getBoolean(String name, boolean defaultValue) {
		String value = getText(name);
		// Any present text other than "true", compared ignoring case, gives false rather than the
		// default.
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public XmlElement getChild(String name, int index) {
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// index counts only child elements with the matching name, so index 1 skips the first
			// such child and returns the second; text and other nodes are passed over.
			if (node instanceof Element && node.getNodeName().equals(name) && index-- == 0) {
				return new XmlElement((Element) node);
			}
		}
		return null;
	}

	/**
	 * Returns a raw Iterator over a snapshot list of all child elements, whatever their names.
	 */
	public Iterator iterator() {
		List<XmlElement> children = new ArrayList<XmlElement>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add(new XmlElement((Element) node));
			}
		}
		return children.iterator();
	}

	public XmlElement addChild(String name) {
		return new XmlElement((Element) element.appendChild(element.getOwnerDocument().createElement(name)));
	}

	public void setValue(String name, String value) {
		// null is stored as an empty attribute, so a later getText returns "" rather than null or
		// the default.
		element.setAttribute(name, value == null ? "" : value);
	}

	public void setValue(String name, boolean value) {
		setValue(name, String.valueOf(value));
	}

	public void setValue(String name, long value) {
		setValue(name, String.valueOf(value));
	}

	public void setInt(String name, int value) {
		setValue(name, String.valueOf(value));
	}

	public void setOptional(String name, String value, boolean skipNull) {
		// With skipNull true, a null value leaves any existing attribute untouched; otherwise null
		// is written as "".
		if (value != null || !skipNull) {
			setValue(name, value);
		}
	}
}
