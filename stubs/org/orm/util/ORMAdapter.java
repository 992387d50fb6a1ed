// Stand-in for the org.orm runtime (not served by any registry): a thin layer over Hibernate 5.6.
package org.orm.util;

public class ORMAdapter {
	public void setOwner(Object element, int key) {
	}
}
