/*
 * Hibernate Criteria projection that yields one row per distinct value of a property together with
 * a row count. All three SQL and type methods resolve the same property through the CriteriaQuery,
 * so their columns line up. Because isGrouped returns true, Hibernate groups the query using the
 * column list that toGroupSqlString builds.
 */
package app.image;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.type.IntegerType;
import org.hibernate.type.Type;

// Projects the property's columns together with a row count, grouped by that property.
public class GroupedCountProjection extends SimpleProjection {

  private String propertyName;

  public GroupedCountProjection(String propertyName) {
    this.propertyName = propertyName;
  }

  @Override
  public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery)
      throws HibernateException {
    // The property's type is followed by an integer type for the count.
    return new Type[] {
        criteriaQuery.getType(criteria, propertyName),
        IntegerType.INSTANCE
    };
  }

  @Override
  public String toSqlString(Criteria criteria, int position,
      CriteriaQuery criteriaQuery) throws HibernateException {
    StringBuilder buf = new StringBuilder();
    String[] columns = criteriaQuery.getColumns(propertyName, criteria);
    int cnt = 0;
    for (cnt = 0; cnt < columns.length; cnt++) {
      // Aliases take the form y<n>_ starting at position. With position 0 and two columns this
      // gives y0_ and y1_.
      buf.append(columns[cnt]).append(" as y").append(position + cnt)
          .append('_');
      if (cnt < columns.length - 1) buf.append(", ");
    }
    // After the loop cnt equals columns.length, so the count alias takes the next number, y2_ in
    // that example.
    buf.append(", count(*) as y").append(position + cnt).append("_");
    return buf.toString();
  }

  @Override
  public boolean isGrouped() {
    return true;
  }

  @Override
  public String toGroupSqlString(Criteria criteria, CriteriaQuery criteriaQuery) {
    String[] columns = criteriaQuery.getColumns(propertyName, criteria);
    StringBuffer buf = new StringBuffer();
    for (int cnt = 0; cnt < columns.length; cnt++) {
      if (cnt > 0) buf.append(", ");
      buf.append(columns[cnt]);
    }
    return buf.toString();
  }

}
