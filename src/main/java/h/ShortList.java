/*
 * A growable list of primitive shorts kept in a backing array that is larger than the used length,
 * so that appends and inserts do not reallocate every time. Insertions reach checkCapacity before
 * writing, and removals shift the tail left. The binary-search methods addValueSorted, find and
 * findNextValueIndex assume the first size values are in ascending order, which sort or sorted
 * insertion keeps. The hash code is computed on first use and stored in a field until the next
 * change, and equals uses it as a quick first test.
 */
package h;

/**
 * Array list of shorts.
 *
 */
public class ShortList {

    /**
     * Backing array whose length is the capacity; only indexes below size hold list values.
     */
    private short[] data;
    private int size;

    /**
     * Stores the computed hashCode result; zero means it has not been computed yet.
     */
    private int hash;

    /**
     * Empties the list.
     */
    public void clear() {
        data = new short[0];
        size = 0;
        hash = 0;
    }

    /**
     * Empty constructor.
     */
    public ShortList() {
        data = new short[0];
        size = 0;
    }

    /**
     * Data constructor.
     *
     * @param data array to store as ShortList
     */
    public ShortList(short[] data) {
        // The given array is used directly rather than copied, so later writes through either
        // reference are seen by the other.
        this.data = data;
        size = data.length;
    }

    public static short[] clone(short[] array) {
        if (array == null) {
            return null;
        }
        short[] array2 = new short[array.length];
        System.arraycopy(array, 0, array2, 0, array.length);
        return array2;
    }

    public ShortList cloneMy() {
        // Copies the whole backing array, spare capacity included. The setSize call afterwards is
        // needed because the constructor sets size to the array length rather than to this list's
        // size.
        short[] d2 = new short[data.length];
        System.arraycopy(data, 0, d2, 0, data.length);
        ShortList result = new ShortList(d2);
        result.setSize(size);
        return result;
    }

    public static boolean equals(short[] a, short[] b) {
        if (a == null || b == null) {
            return a == b; // return true if both are null, false if only one
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds element to end of array and extends it if needed.
     *
     * @param c new value
     */
    public void add(short c) {
        // Replaces a zero-length array with one slot, so the first append needs no growth.
        if (data.length == 0) {
            data = new short[1];
        }
        // Ensures a free slot at index size before the post-increment write.
        checkCapacity();
        data[size++] = c;
        hash = 0;
    }

    /**
     * Gets a value from position.
     *
     * @param i position
     * @return value
     */
    public short get(int i) {
        if (i >= size) {
            throw new ArrayIndexOutOfBoundsException("i=" + i + " size=" + size);
        }
        return data[i];
    }

    /**
     * Removes value from list.
     *
     * @param i index to remove
     */
    public short remove(int i) {
        if (i >= size) {
            throw new ArrayIndexOutOfBoundsException("i=" + i + " size=" + size);
        }
        short v = data[i];
        // Shifts every element after i one place to the left. For example, removing index 1 from
        // [4,7,9] gives [4,9], and the old last slot keeps its stale value beyond size.
        System.arraycopy(data, i + 1, data, i, size - i - 1);
        size--;
        hash = 0;
        return v;
    }

    /**
     * Increases array size if needed.
     */
    private void checkCapacity() {
        if (size >= data.length) {
            // Grows the capacity by about half plus one. For example, a capacity of 4 becomes 4 +
            // 2 + 1 = 7, and 0 becomes 1.
            short[] d2 = new short[data.length + (data.length / 2) + 1];
            System.arraycopy(data, 0, d2, 0, data.length);
            data = d2;
        }
    }

    /**
     * Adds element to a position and extends array if needed.
     *
     * @param pos position to put at
     * @param c new value
     */
    public void add(int pos, short c) {
        if (pos > size) {
            throw new ArrayIndexOutOfBoundsException("i=" + pos + " size=" + size);
        }
        // Capacity is ensured before the shift so that index size is writable when the tail moves
        // right.
        checkCapacity();
        if (pos == size) {
            // Appending at the end goes through add(short), whose own capacity check then finds
            // room already.
            add(c);
        } else {
            System.arraycopy(data, pos, data, pos + 1, size - pos);
            data[pos] = c;
            size++;
            hash = 0;
        }
    }

    /**
     * Set a value at location.
     *
     * @param pos position
     * @param c new value
     */
    public void set(int pos, short c) {
        if (pos >= size) {
            throw new ArrayIndexOutOfBoundsException("i=" + pos + " size=" + size);
        }
        data[pos] = c;
        hash = 0;
    }

    /**
     * Checks if two ShortList are equal.
     *
     * @param o object to check
     * @return true if o is equal to this element
     */
    @Override
    public boolean equals(Object o) {
        if (! (o instanceof ShortList)) {
            return false;
        }
        ShortList s2 = (ShortList) o;
        // Unequal hashes or sizes rule out equality early. Only the first size elements are
        // compared, so spare capacity never matters.
        if (hashCode() != s2.hashCode() || size != s2.size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (data[i] != s2.data[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns hash of list.
     *
     * @return list hash
     */
    @Override
    public int hashCode() {
        if (hash != 0) {
            return hash;
        }
        // The hash is seeded with size + 1. For example, [1,2] gives 3, then 31*3+1 = 94, then
        // 31*94+2 = 2916.
        int result = size + 1;
        for (int i = 0; i < size; i++) {
            result = 31 * result + data[i];
        }
        hash = result;
        return hash;
    }

    /**
     * Returns size of list.
     *
     * @return list size
     */
    public int size() {
        return size;
    }

    /**
     * Sets size of list.
     *
     * @param s new size
     */
    public void setSize(int s) {
        // Changes only the count (and drops the stored hash); the backing array is left as it is.
        size = s;
        hash = 0;
    }

    /**
     * Adds an element sorted, each value occurs only once.
     *
     * @param v the value
     */
    public void addValueSorted(short v) {
        // A binary search over the sorted prefix that ends with x at the insertion point. For
        // example, inserting 7 into [2,5,9]: i=1 gives x=2, then i=2 gives y=2, so 7 goes in at
        // index 2. An equal value returns without inserting.
        int x = 0;
        int y = size;
        while (x < y) {
            int i = (x + y) >>> 1;
            short x2 = data[i];
            if (x2 == v) {
                return;
            } else if (x2 > v) {
                y = i;
            } else {
                x = i + 1;
            }
        }
        add(x, v);
    }

    /**
     * Removes value from list (and quits).
     *
     * @param v value to find and remove
     */
    public void removeValue(short v) {
        for (int i = 0; i < size; i++) {
            if (data[i] == v) {
                remove(i);
                break;
            }
        }
    }

    /**
     * Returns next sorted index for value.
     *
     * @param v the value
     * @return index to advance to
     */
    public int findNextValueIndex(short v) {
        // Lower bound: returns the first index whose value is at least v, or size if there is
        // none. For example, in [2,5,9], v=5 gives 1 and v=10 gives 3.
        int x = 0, y = size;
        while (x < y) {
            int i = (x + y) >>> 1;
            if (data[i] >= v) {
                y = i;
            } else {
                x = i + 1;
            }
        }
        return x;
    }

    /**
     * Finds value in sorted array.
     *
     * @param v the value
     * @return true if value found
     */
    public boolean find(short v) {
        int x = 0;
        int y = size;
        while (x < y) {
            int i = (x + y) >>> 1;
            short x2 = data[i];
            if (x2 == v) {
                return true;
            } else if (x2 > v) {
                y = i;
            } else {
                x = i + 1;
            }
        }
        return false;
    }

    /**
     * Sorts array.
     */
    public void sort() {
        // An insertion sort that shifts larger earlier values right until t fits. Equal values
        // keep their order, and it takes quadratic time in the worst case.
        for (int i = 1; i < size(); i++) {
            short t = get(i);
            int j = i - 1;
            while (j >= 0 && (get(j) > t)) {
                set(j + 1, get(j));
                j--;
            }
            set(j + 1, t);
        }
    }

    public void toArray(short[] to) {
        // The target array must be at least size long.
        System.arraycopy(data, 0, to, 0, size);
    }
}
