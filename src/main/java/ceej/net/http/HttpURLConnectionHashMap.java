package ceej.net.http;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This HASH map class is written to store the key value pairs in the header of 
 * a HTTP URL Connection.
 * 
 * In a HTTP header we may have several key-value pair preceded by the same key, e.g.,
 * there may be more than one Cookie value in the header. So we have a LinkedList 
 * Class that connects one hashkey, i.e., Cookie to the various values these properties
 * can have, e.g., Cookie=20 and Cookie=21 etc.
 * 
 * Interface:
 *
 * The following functions take an entire list of values.
 * LinkedList getList(String key);  (creates one if it doesn't
 * exist, never returns NULL)
 *
 * The following simple (non-array) functions work only with the last
 * entry of a key
 * 
 * void setProperty(String key, String value) // sets once, future calls overwrite last one
 * boolean hasProperty(String key)
 * String getPropertyValue(String key)        // returns the last value
 *
 * Using the above, caller need not interpret the result of
 * getList() if he just wants a single entry.
 *
 * The following allow complete access to the entire list.
 *
 * void addProperty(String key, String value) // Adds another line for the given key.
 * void getPropertyValues(StringBuffer buf)    // puts all property values into the buffer in standard HTTP format.
 *
 *
 */
class HttpURLConnectionHashMap extends Hashtable {

    // A single header line: the key as given and its value.
    private static class Entry {

        // case-senitive version for reconstructing properties in order.
        private String mOriginalKey;

        // i.e., value of a particular key in the header
        private String mValue;

        // Constructor: create the Entry with the required key value pair
        Entry(String key, String value) {
            mOriginalKey = key;
            mValue = value;
        }

        String key() {
            return mOriginalKey;
        }

        String value() {
            return mValue;
        }

        void set(String value) {
            mValue = value;
        }

        // Compare the original keys to see if they are equal
        public boolean equals(Object object) {
            if (object instanceof Entry) {
                Entry entry = (Entry)object;
                // Unlike the table keys, this comparison is case-sensitive.
                return this.mOriginalKey.equals(entry.mOriginalKey);
            } else {
                return false;
            }
        }

        // To get the hash key of the object using the original key
        public int hashCode() {
            return mOriginalKey.hashCode();
        }

        public String toString() {
            return mOriginalKey;
        }
    }

    /**
     * Getting the list of entries of the hashtable corresponding to a key
     *
     * @param key The header key, looked up case-insensitively
     *
     * @return
     */
    LinkedList getList(String key) {
        // Lookups are case-insensitive, so "Content-Type" and "content-type" share one list.
        key = key.toLowerCase();
        // Storing the values obtained using the key into the linked list
        LinkedList v = (LinkedList)get(key);

        // If there is no list corresponding to the key, then create and store an empty one
        // And return the linked list
        if (v == null) {
            v = new LinkedList();
            // Even a plain query stores an empty list. Empty lists write nothing in
            // getPropertyValues.
            put(key, v);
        }
        return v;
    }

    // Set the key value into the header for a HTTP URL connection
    void setProperty(String originalKey, String value) {
        Entry entry = new Entry(originalKey, value);
        // Storing  the key in the header of the http urlConnection into the linked list
        LinkedList v = getList(originalKey);
        // If the list is empty, then adding the key and the corresponding value
        if (v.isEmpty()) {
            v.addFirst(entry);
        } else {
            ((Entry)v.getLast()).set(value);
        }
    }

    // Check whether the header has a particular key
    boolean hasProperty(String key) {
        LinkedList v = getList(key);
        return !v.isEmpty();
    }

    String getPropertyValue(String key) {
        // Get the values of the header as there may be duplicates
        LinkedList v = getList(key);
        // Returns the last value, or null if the key has none.
        return (v.isEmpty() ? null : ((Entry)v.getLast()).value());
    }

    void addProperty(String originalKey, String value) {
        LinkedList v = getList(originalKey);
        // Duplicates are kept, for example several Cookie lines.
        v.add(new Entry(originalKey, value));
    }

    // Appends all key-value pairs to the string buffer in HTTP header format
    void getPropertyValues(StringBuffer buf) {

        // Step through every list of entries in the table
        for (Iterator i = this.values().iterator(); i.hasNext();) {
            LinkedList v = (LinkedList)i.next();
            for (Iterator j = v.iterator(); j.hasNext();) {
                Entry e = (Entry)j.next();
                String key = e.key();
                String value = e.value();

                buf.append(key);
                buf.append(": ");
                buf.append(value);
                buf.append("\r\n");
            }
        }
        // A blank line ends the header block.
        buf.append("\r\n");
    }
}
