/*
 * Three overloads, for object arrays, lists and int arrays, of one in-place step to the next
 * lexicographic permutation, each with its own revert and swap helpers. Starting from ascending
 * order and calling permute until it returns false visits every distinct ordering once and leaves
 * the elements ascending again.
 */
package com.talvetec.util;

import java.util.List;

public class OrderUtils {

    /**
     * Finds the rightmost i with elements[i] < elements[i+1], swaps it with the rightmost larger
     * element and reverses the tail. For [1,3,2]: i=0, k=2, the swap gives [2,3,1], reversing from
     * index 1 gives [2,1,3]. Length 0 or 1 returns false unchanged; already descending elements
     * have no such pair, so the whole range is reversed to ascending and false is returned.
     */
    public static <T extends Comparable<T>> boolean permute(T elements[]) {
        if (elements.length <= 1) {
            return false;
        }
        int j;
        int i = elements.length - 1;
        do {
            j = i;
            // look for the rightmost ascending pair
            if (elements[--i].compareTo(elements[j]) >= 0) {
                // In a do-while, continue jumps to the i != 0 check, moving the pair one step
                // left.
                continue;
            }
            // find rightmost element greater than elements[i]
            int k = elements.length;
            // Always stops, since elements[j] is known to be greater than elements[i]; the >=
            // comparisons skip equal values, so duplicates do not produce repeated orderings.
            while (elements[i].compareTo(elements[--k]) >= 0) {
                ;
            }
            swap(elements, i, k);
            // reverse from j to last position
            revert(elements, j, elements.length - 1);
            return true;
        } while (i != 0);
        revert(elements, 0, elements.length - 1);
        return false;
    }

    /**
     * Reverses the inclusive range i..j by swapping from both ends inward.
     */
    public static <T extends Comparable<T>> void revert(T elements[], int i, int j) {
        for (; i < j; j--) {
            swap(elements, i, j);
            i++;
        }
    }

    public static <T extends Comparable<T>> void swap(T elements[], int i, int j) {
        T t = elements[i];
        elements[i] = elements[j];
        elements[j] = t;
    }

    public static <T extends Comparable<T>> boolean permute(List<T> elements) {
        if (elements.size() <= 1) {
            return false;
        }
        int j;
        int i = elements.size() - 1;
        do {
            j = i;
            // look for the rightmost ascending pair
            if (elements.get(--i).compareTo(elements.get(j)) >= 0) {
                continue;
            }
            // find rightmost element greater than elements[i]
            int k = elements.size();
            while (elements.get(i).compareTo(elements.get(--k)) >= 0) {
                ;
            }
            swap(elements, i, k);
            // reverse from j to last position
            revert(elements, j, elements.size() - 1);
            return true;
        } while (i != 0);
        revert(elements, 0, elements.size() - 1);
        return false;
    }

    public static <T extends Comparable<T>> void revert(List<T> elements, int i, int j) {
        for (; i < j; j--) {
            swap(elements, i, j);
            i++;
        }
    }

    public static <T extends Comparable<T>> void swap(List<T> elements, int i, int j) {
        // List.set returns the old value at i, which is then stored at j, swapping with two calls.
        elements.set(j, elements.set(i, elements.get(j)));
    }

    public static boolean permute(int elements[]) {
        if (elements.length <= 1) {
            return false;
        }
        int j;
        int i = elements.length - 1;
        do {
            j = i;
            // look for the rightmost ascending pair
            if (elements[--i] >= elements[j]) {
                continue;
            }
            // find rightmost element greater than elements[i]
            int k = elements.length;
            while (elements[i] >= elements[--k]) {
                ;
            }
            swap(elements, i, k);
            // reverse from j to last position
            revert(elements, j, elements.length - 1);
            return true;
        } while (i != 0);
        revert(elements, 0, elements.length - 1);
        return false;
    }

    public static void revert(int elements[], int i, int j) {
        for (; i < j; j--) {
            swap(elements, i, j);
            i++;
        }
    }

    public static void swap(int elements[], int i, int j) {
        int t = elements[i];
        elements[i] = elements[j];
        elements[j] = t;
    }
}
