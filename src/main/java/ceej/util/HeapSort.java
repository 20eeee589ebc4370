/*
 * Sorts a String array in place with heap sort and can move a parallel Object array in step, so
 * each object stays paired with its string. The public overloads turn ascending or descending
 * order into a factor of 1 or -1, and every compareTo result is multiplied by it. The private sort
 * first builds a heap over the whole array. It then repeatedly swaps the root to the end of a
 * shrinking active range and sifts the new root down. Every exchange goes through swap, which
 * keeps the two arrays aligned.
 */
package ceej.util;

public class HeapSort {

    public static void sort(final String[] aChars) {
        sort(aChars, null, 1);
    }

    public static void sort(final String[] aChars, final Object[] aObjects) {
        sort(aChars, aObjects, 1);
    }

    public static void sort(final String[] aChars, final boolean aInAscOrder) {
        sort(aChars, null, (aInAscOrder ? 1 : -1));
    }

    public static void sort(final String[] aChars,
                            final Object[] aObjects,
                            final boolean aInAscOrder) {
        sort(aChars, aObjects, (aInAscOrder ? 1 : -1));
    }

    /**
     * Elements must be non-null because compareTo is called on them, and a non-null aObjects needs
     * at least aChars.length entries. With factor 1 each parent outranks its children, so the
     * largest string reaches the last slot first and the result is ascending. Trace for
     * {"b","a","c"}: heap building swaps "c" to the root, the first extraction moves it to index 2
     * and the second moves "b" to index 1, giving {"a","b","c"}.
     */
    private static void sort(final String[] aChars,
                             final Object[] aObjects,
                             final int aOrderFactor) {

        final int arrayLength = aChars.length;
        if (arrayLength <= 1) {
            return;
        }
        int activeLength = arrayLength - 1;
        // Starts just past the last index that has a child, and the loop decrements first: for
        // length 5 the sift-down runs from index 1 and then from index 0.
        int treeDepth = arrayLength / 2;

        // create the heap.
        do {
            --treeDepth;
            int tmpTreeIndex = treeDepth;
            int curTreeIndex;
            do {
                curTreeIndex = tmpTreeIndex;
                final int leftChild  = left(tmpTreeIndex);
                final int rightChild = right(tmpTreeIndex);
                if ((leftChild <= activeLength)
                    && (aChars[leftChild].compareTo(aChars[curTreeIndex]) * aOrderFactor) > 0) {
                    tmpTreeIndex = leftChild;
                }
                // Compares against the winner so far, so tmpTreeIndex ends on the largest of the
                // parent and both children under the order factor.
                if ((rightChild <= activeLength)
                    && (aChars[rightChild].compareTo(aChars[tmpTreeIndex]) * aOrderFactor) > 0) {
                    tmpTreeIndex = rightChild;
                }
                if (tmpTreeIndex != curTreeIndex) {
                    swap(aChars, aObjects, tmpTreeIndex, curTreeIndex);
                }
            }
            while (tmpTreeIndex != curTreeIndex);
        }
        while (treeDepth > 0);

        // extract elements
        int i = arrayLength;
        // activeLength drops before each swap, so once index i is swapped with the root the
        // sift-down covers only 0..i-1 and leaves the sorted tail alone. The loop stops after i
        // reaches 1, because the single element left at index 0 is already in place.
        do {
            --activeLength;
            --i;
            swap(aChars, aObjects, i, 0);
            int tmpTreeIndex = 0;
            int curTreeIndex;
            do {
                curTreeIndex = tmpTreeIndex;
                int leftChild  = left(tmpTreeIndex);
                int rightChild = right(tmpTreeIndex);
                if ((leftChild <= activeLength)
                    && (aChars[leftChild].compareTo(aChars[curTreeIndex]) * aOrderFactor) > 0) {
                    tmpTreeIndex = leftChild;
                }
                if ((rightChild <= activeLength)
                    && (aChars[rightChild].compareTo(aChars[tmpTreeIndex]) * aOrderFactor) > 0) {
                    tmpTreeIndex = rightChild;
                }
                if (tmpTreeIndex != curTreeIndex) {
                    swap(aChars, aObjects, tmpTreeIndex, curTreeIndex);
                }
            }
            while (tmpTreeIndex != curTreeIndex);
        }
        while (i > 1);
    }

    private static void swap(final String[] aChars,
                             final Object[] aObjects,
                             final int aFrom,
                             final int aTo) {
        final String tmp = aChars[aFrom];
        aChars[aFrom] = aChars[aTo];
        aChars[aTo] = tmp;
        if (aObjects != null) {
            final Object tmpObj = aObjects[aFrom];
            aObjects[aFrom] = aObjects[aTo];
            aObjects[aTo] = tmpObj;
        }
    }

    /**
     * Children of node k sit at 2k+1 and 2k+2; node 1 has children 3 and 4.
     */
    final private static int left(final int aIndex) {
        return (2*aIndex+1);
    }

    final private static int right(final int aIndex) {
        return (2*aIndex+2);
    }
}
