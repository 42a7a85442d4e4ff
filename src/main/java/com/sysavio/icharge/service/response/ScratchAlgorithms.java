/*
 * Self-contained array exercises: a search in a row- and column-sorted matrix, a two-pass
 * reduction of large elements followed by a sum, and an LRU cache simulation that counts slots not
 * holding their starting value. The methods share no state. minimumValueAfterDispel feeds the
 * array returned by delete back into delete, so both passes act on the same array. main runs only
 * countDislocation.
 */
package com.sysavio.icharge.service.response;

import com.lidroid.xutils.util.LogUtils;

/**
 * Scratch algorithms run from main; nothing here maps a response.
 */
public class ScratchAlgorithms {

    public static void main(String[] args) {
        // With cacheSize 0 the cache is empty, so this array is never looked up and the logged
        // result is 0.
        int[] a = {10, 5};

        LogUtils.d(countDislocation(0, a) + "");
    }

    /**
     * 矩阵查找
     * 有一个二维数组.数组的每行从左到右是递增的,每列从上到下是递增的.在这样的数组中查找一个数字是否存在.
     */
    public static boolean ifKInMatrix(int[][] array, int k) {
        // Search starts at the top-right of the first row, so an empty outer array throws at
        // array[0].
        int Row = 0, col = array[0].length - 1, rowMax = array.length;
        // The loop ends when the rows are used up or col drops below 0, and either way the result
        // is false.
        while (Row < rowMax && col >= 0) {
            if (array[Row][col] == k) {
                return true;
            } else if (array[Row][col] < k) {
                // Moving down resets col to the last column, so each row is rescanned from its
                // right end.
                Row++;
                col = array[0].length - 1;
            } else {
                // The current cell is too large, so the search steps left within the same row.
                col--;
            }
        }
        return false;
    }

    /**
     * 执行两次删除操作之后的数组和
     */
    public static long minimumValueAfterDispel(int[] a) {
        // Both passes change the caller's array in place. For {10, 5}: the first pass gives {5,
        // 0}, the second gives {2, 0}, and the sum is 2.
        int[] doDelete = delete(delete(a));
        long sum = 0;
        for (int i = 0; i < doDelete.length; i++) {
            sum += doDelete[i];
        }
        return sum;
    }

    public static int[] delete(int[] a) {
        // min and max start at 0, so 0 always takes part in the range even when every element is
        // positive.
        double min = 0;
        double max = 0;
        // An empty array leaves min and max at 0, so index is 0 and nothing changes. With {-4, 6},
        // min is -4 and max is 6, so index is ceil(1) = 1; 6 becomes 5 and -4 is left as it is.
        for (int i = 0; i < a.length; i++) {
            if (min > a[i])
                min = a[i];
            if (max < a[i])
                max = a[i];
        }
        // For min 0 and max 5, ceil(2.5) = 3. Only elements at or above this value are reduced.
        int index = (int) Math.ceil((min + max) / 2);
        for (int i = 0; i < a.length; i++) {
            if (a[i] >= index) {
                a[i] -= index;
            }
        }
        return a;
    }

    public static void inttin() {

    }

    /**
     * 按访问序列模拟 LRU 缓存，统计不在原位置上的元素个数
     */
    public static int countDislocation(int cacheSize, int[] arr) {
        // Slots start as 1..cacheSize, so slot i is "in place" when it holds i + 1.
        int[] cache = new int[cacheSize];
        for (int i = 0; i < cacheSize; i++) {
            cache[i] = i + 1;
        }
        for (int i = 0; i < arr.length; i++) {
            int index = 0;
            while (index < cacheSize) {
                // A hit shifts the entries before it one slot right and puts the value in front. A
                // miss is handled after this loop.
                if (cache[index] == arr[i]) {
                    // Shifting stops at slot 0, so entries after the hit keep their places.
                    while (index > 0) {
                        cache[index] = cache[index - 1];
                        index--;
                    }
                    cache[0] = arr[i];
                    break;
                } else
                    index++;
            }
            // A miss evicts the last slot, shifts every entry one slot right and puts the value in front.
            if (index == cacheSize && cacheSize > 0) {
                // With cacheSize 0 this branch is skipped, so an empty cache is never written.
                for (int j = cacheSize - 1; j > 0; j--) {
                    cache[j] = cache[j - 1];
                }
                cache[0] = arr[i];
            }
        }
        // Example with cacheSize 3 and arr {3}: 3 is a hit at slot 2, so the cache becomes {3, 1,
        // 2}. No slot holds its starting value, so the count is 3.
        int dislocation = 0;
        int index = 0;
        while (index < cacheSize) {
            // The left operand is read first, so this compares cache[i] with i + 1.
            if (cache[index++] - index != 0) {
                dislocation++;
            }
        }
        return dislocation;
    }
}
