/*
 * Cuts a string into pieces at a delimiter, one getNext call at a time; string holds the unread
 * rest and current the last piece returned.
 */
package a3d.utils;

public class StringMark {

    public String string;
    public String delim;
    public String current;

    public StringMark() {
        this.string = " ";
        this.delim = "|";
    }

    public StringMark(String string, String delim) {
        this.string = string;
        this.delim = delim;
    }

    /**
     * An empty piece returns nullString, and so does any call after the last piece, once string is
     * null: "a,b" gives "a", "b" and then nullString.
     */
    public String getNext(String nullString) {
        try {
            int index = string.indexOf(delim);
            if (index != -1) {
                current = index == 0 ? nullString : string.substring(0, index);
                string = string.substring(index + 1);
            } else {
                current = string.length() == 0 ? nullString : string;
                string = null;
            }
            return current;
        } catch (NullPointerException npe) {
            return current = nullString;
        }
    }
}
