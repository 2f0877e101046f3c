/*
 * Orders FileItems by the part of the name after the first "PICT", or failing that after "MOVI";
 * ImageGridAdapter.loadFolder sorts with it.
 */
package unnamed;

import java.util.Comparator;

class NameComparator implements Comparator {

    final ImageGridAdapter adapter;

    NameComparator(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((FileItem)o1, (FileItem)o2);
    }

    /**
     * Example: "PICT0012.jpg" gives "0012.jpg" and "MOVI0003.mp4" gives "0003.mp4", so the movie
     * sorts first. A name with neither marker gets "" and sorts before any keyed name. Any
     * exception, such as a null name, makes the items compare equal.
     */
    public int compareNames(FileItem item1, FileItem item2) {
        try {
            String s1 = "", s2 = "";
            if (item1.name.contains("PICT")) { s1 = item1.name.substring(item1.name.indexOf("PICT") + 4); } else if (item1.name.contains("MOVI")) { s1 = item1.name.substring(item1.name.indexOf("MOVI") + 4); }
            if (item2.name.contains("PICT")) { s2 = item2.name.substring(item2.name.indexOf("PICT") + 4); } else if (item2.name.contains("MOVI")) { s2 = item2.name.substring(item2.name.indexOf("MOVI") + 4); }
            return s1.compareTo(s2);
        } catch (Exception ex) {}
        return 0;
    }

}
