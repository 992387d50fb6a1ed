/*
 * Creates ServiceRequest wrappers, either around a new empty document or around parsed XML text,
 * and builds a new DocumentBuilder for each call.
 */
package common.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class ServiceResponse {
	public ServiceRequest createResponse() {
		return new ServiceRequest(builder().newDocument());
	}

	public ServiceRequest parse(String xml) {
		try {
			return new ServiceRequest(builder().parse(new InputSource(new StringReader(xml))));
		} catch (Exception e) {
			// Malformed XML surfaces as IllegalArgumentException, with the parser's exception as
			// its cause.
			throw new IllegalArgumentException(e);
		}
	}

	public ServiceRequest build(String xml) {
		return parse(xml);
	}

	/**
	 * Holds nothing to release, so close does nothing, and release only calls close.
	 */
	public void close() {
	}

	public void release() {
		close();
	}

	private static DocumentBuilder builder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
