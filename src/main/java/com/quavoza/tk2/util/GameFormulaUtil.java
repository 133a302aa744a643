/*
 * Static helpers for game math: random draws built on one uniform sample, running sums of integers
 * and their inverse, sums of powers, and base-2 logarithms.
 */
package com.quavoza.tk2.util;

import java.util.Random;

public class GameFormulaUtil {
    public static double randomCDF(double accuracy)
    {
        Random rand = new Random();
        double cdfRand = rand.nextDouble();
        double exponent = 3.0;
        double randRet = Math.pow(cdfRand, 1/(exponent+1));
        // Blends the uniform draw u with u^(1/4), weighted by accuracy; for example u=0.0625 and
        // accuracy 0.8 give 0.4+0.0125=0.4125.
        return randRet * accuracy + cdfRand * (1 - accuracy);
    };

    public static double allPlus(int n)
    {
        int ret = 0;
        for(int i=0; i <=n; i++)
            ret += i;
        return ret;
    };

    public static int allMinus(double n)
    {
        int i=0;
        // Subtracts 1, 2, 3 and so on while n stays above 1; n=7 becomes 6, then 4, then 1, so the
        // result is 3.
        while(n>1){
            i++;
            n = n-i;
        }
        return i;
    };

    public static double allPowerPlus(int n, int power)
    {
        double ret = 0;
        for(int i=0; i<n; i++)
            ret += Math.pow(i, power);
        return ret;
    };

    public static int randomSign()
    {
        double temp = randomCDF(0) - 0.5;
        return temp > 0 ? 1 : -1;
    }

    public static double probabilityDistribution()
    {
        // The magnitude lies in (0.5, 1], and its sign is chosen at random.
        double ret = 1 - randomCDF(0.8) / 2;
        return ret * randomSign();
    }

    public static double Log2(double data)
    {
        return Math.log(data) / Math.log(2);
    }

}
