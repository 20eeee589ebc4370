/*
 * Node of a singly linked chain holding an int key and a value; clone copies it shallowly, sharing
 * value and link.
 */
package ceej.util;

class HashtableEntry implements Cloneable {
	int      key;				// must be an integer
	Object   value;
	HashtableEntry link;

	public HashtableEntry() { }
	
	public HashtableEntry(int key, Object value, HashtableEntry link) {
		this.key = key;
		this.value = value;
		this.link = link;
	}

	public Object clone() throws CloneNotSupportedException {
	   return super.clone();
	}
}
