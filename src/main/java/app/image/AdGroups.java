/*
 * Keeps four independent lists of AdItem entries, each created only when its first item is added,
 * and removes entries from one chosen list by matching type and value. The lists never interact:
 * each add and remove pair touches only its own field.
 */
package app.image;

import java.util.ArrayList;

class AdGroups {

  /**
   * Each list stays null until its add method first runs, so code in this package that reads these
   * fields directly must handle null.
   */
  ArrayList<AdItem> firstList;
  ArrayList<AdItem> secondList;
  ArrayList<AdItem> thirdList;
  ArrayList<AdItem> fourthList;

  public void addFirst(AdItem item) {
    // Lazy creation means a group that never receives an item never allocates a list.
    if (firstList == null) firstList = new ArrayList<>();
    firstList.add(item);
  }
  public void addSecond(AdItem item) {
    if (secondList == null) secondList = new ArrayList<>();
    secondList.add(item);
  }
  public void addThird(AdItem item) {
    if (thirdList == null) thirdList = new ArrayList<>();
    thirdList.add(item);
  }
  public void addFourth(AdItem item) {
    if (fourthList == null) fourthList = new ArrayList<>();
    fourthList.add(item);
  }

  // Iterates over a copy so matching items can be removed from the list itself.
  public boolean removeFirst(int type, Integer value) {
    boolean removed = false;
    // A list that was never created counts as empty, so the result is false.
    if (firstList != null) {
      for (AdItem item : firstList.toArray(new AdItem[firstList.size()])) {
        // Every matching item is removed, not only the first, and the result is true if at least
        // one matched.
        if (item.type == type && ValueUtils.isEqual(item.value, value)) {
          firstList.remove(item);
          removed = true;
        }
      }
    }
    return removed;
  }
  public boolean removeSecond(int type, Integer value) {
    boolean removed = false;
    if (secondList != null) {
      for (AdItem item : secondList.toArray(new AdItem[secondList.size()])) {
        if (item.type == type && ValueUtils.isEqual(item.value, value)) {
          secondList.remove(item);
          removed = true;
        }
      }
    }
    return removed;
  }
  public boolean removeThird(int type, Integer value) {
    boolean removed = false;
    if (thirdList != null) {
      for (AdItem item : thirdList.toArray(new AdItem[thirdList.size()])) {
        if (item.type == type && ValueUtils.isEqual(item.value, value)) {
          thirdList.remove(item);
          removed = true;
        }
      }
    }
    return removed;
  }
  public boolean removeFourth(int type, Integer value) {
    boolean removed = false;
    if (fourthList != null) {
      for (AdItem item : fourthList.toArray(new AdItem[fourthList.size()])) {
        if (item.type == type && ValueUtils.isEqual(item.value, value)) {
          fourthList.remove(item);
          removed = true;
        }
      }
    }
    return removed;
  }

}
