package me.zalverel.util;

import java.math.BigDecimal;
import java.util.List;

/**
 * Parlay (series bet) maths: the number of k-of-n combinations, and the sum over all k-combinations of the
 * product of their odds.
 */
public class MathUtils {

    public static int binomialCoefficient(int n, Integer k) {
        if (k == null || k < 0 || k > n) {
            return 0;
        }
        long result = 1;
        for (int i = 1; i <= Math.min(k, n - k); i++) {
            result = result * (n - i + 1) / i;
        }
        return (int) result;
    }

    /**
     * Sums the products of the odds over every k-combination of the first n odds; each product is also added
     * (as a string) to products.
     */
    public static String sumCombinationProducts(List<String> odds, int n, Integer k, List<String> products) {
        if (odds == null || k == null || k <= 0 || k > Math.min(n, odds.size())) {
            return "0";
        }
        BigDecimal[] values = new BigDecimal[Math.min(n, odds.size())];
        for (int i = 0; i < values.length; i++) {
            values[i] = new BigDecimal(odds.get(i).trim());
        }
        BigDecimal sum = BigDecimal.ZERO;
        int[] index = new int[k];
        for (int i = 0; i < k; i++) {
            index[i] = i;
        }
        while (true) {
            BigDecimal product = BigDecimal.ONE;
            for (int i : index) {
                product = product.multiply(values[i]);
            }
            sum = sum.add(product);
            if (products != null) {
                products.add(product.toPlainString());
            }
            int i = k - 1;
            while (i >= 0 && index[i] == values.length - k + i) {
                i--;
            }
            if (i < 0) {
                break;
            }
            index[i]++;
            for (int j = i + 1; j < k; j++) {
                index[j] = index[j - 1] + 1;
            }
        }
        return sum.toPlainString();
    }
}
