/*
 * Orders Hibernate persistent class mappings by entity name, comparing case-sensitively.
 */
package dbmigration;

import java.util.Comparator;

import org.hibernate.mapping.PersistentClass;

class PersistentClassNameComparator implements Comparator<PersistentClass> {
	public int compare(PersistentClass a, PersistentClass b) {
		return a.getEntityName().compareTo(b.getEntityName());
	}
}
