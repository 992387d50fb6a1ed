/*
 * Orders DiffItem objects by the natural String order of their diagram ids, so that ChangeNotifier
 * can group diagram items. Both items must have non-null diagram ids, and the stored notifier
 * takes no part in the comparison.
 */
package app.checkin;

import java.util.Comparator;

import core.diffmodel.DiffItem;

class ItemComparator implements Comparator
        {
                final ChangeNotifier notifier;

                ItemComparator(ChangeNotifier notifier)
                {
                        this.notifier = notifier;
                }

                public int compareByDiagramId(DiffItem left, DiffItem right)
                {
                        return left.getDiagramId().compareTo(right.getDiagramId());
                }

                @Override
                public int compare(Object left, Object right)
                {
                        return compareByDiagramId((DiffItem)left, (DiffItem)right);
                }
        }
