/*
 * Wraps a DOM document so request or response XML can be read and built, and serializes it without
 * an XML declaration. Instances come from ServiceResponse, because the constructor is
 * package-private.
 */
package common.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceRequest {
	private final Document document;

	ServiceRequest(Document document) {
		this.document = document;
	}

	public XmlElement getRoot() {
		Element root = document.getDocumentElement();
		// An empty document, such as one from createResponse, has no root element, so this returns
		// null.
		return root == null ? null : new XmlElement(root);
	}

	public XmlElement getParameters() {
		return getRoot();
	}

	public XmlElement addElement(String name) {
		// On an empty document the first addElement creates the root element; later calls append
		// children under that root.
		Node parent = document.getDocumentElement() == null ? document : document.getDocumentElement();
		return new XmlElement((Element) parent.appendChild(document.createElement(name)));
	}

	public String toXml() throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}
}
