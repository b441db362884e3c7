/*
 * Generates randomized arithmetic practice problems for the multiplication table and beyond. Each
 * problem is a TiMuBean holding its operands, operator symbols, the stored result and a shuffled
 * list of answer options set through setGrx. The private constructor builds a 45-entry table of
 * every factor pair from 1×1 to 9×9, smaller factor first, plus a second list of the same objects
 * in another order; the single lazily created instance keeps both for its lifetime. Every
 * generator takes the previous problem and calls itself again when its new draw matches that one,
 * and several also redraw when a draw cannot yield enough options. getPrintTiMu chains generators
 * into worksheets, feeding each result back as the previous problem and tagging it with a type
 * string that the advanced generators compare against.
 */
package com.lz.localgamecfkjlx.utils;

import android.text.TextUtils;

import com.lz.localgamecfkjlx.R;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.view.cardview.CardBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TiMuUtil {
    /**
     * Table of the 45 multiplication rhymes, each pair stored once with num1 at most num2; the
     * generators read these beans but hand out copies, except getPrintTiMu type 0 and the getters
     * below.
     */
    private List<TiMuBean> mListTiMus;
    /**
     * Single shared instance created by getInstance; the constructor is private, so no second
     * object with its own tables is made here.
     */
    private static TiMuUtil mInstance = null;
    /**
     * The same 45 bean objects as mListTiMus in a different order, read only by getBsGroupById and
     * its getter.
     */
    private List<TiMuBean> mListTiMus_horizontal;

    /**
     * The first call creates the instance and with it both tables; later calls return that same
     * object, so the tables and any changes to their beans persist for the process.
     */
    public static TiMuUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TiMuUtil();
        }
        return mInstance;
    }

    private TiMuUtil() {
        // Filling the tables in the constructor lets every generator index mListTiMus without a
        // null check.
        initAllTiMus();
    }
    
    /**
     * 拆分的类型口决表题目
     */
    public TiMuBean getCflxTiMu(TiMuBean lastTiMu) {
        // Draws a table entry; because each pair is stored once, comparing both orders with the
        // previous problem rejects 3×7 after either 3×7 or 7×3, and the method simply calls itself
        // to draw again.
        TiMuBean old = mListTiMus.get(RandomUtils.getRandom(0, mListTiMus.size() - 1));
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == old.getNum1() && lastTiMu.getNum2() == old.getNum2()) {
                return getCflxTiMu(lastTiMu);
            } else if (lastTiMu.getNum2() == old.getNum1() && lastTiMu.getNum1() == old.getNum2()) {
                return getCflxTiMu(lastTiMu);
            }
        }
        // A fresh bean is returned rather than the table entry, so the factor swap and the options
        // set below never alter the shared table.
        TiMuBean newTiMu = new TiMuBean();
        newTiMu.setKoujue(old.getKoujue());
        newTiMu.setVoiceName(old.getVoiceName());
        newTiMu.setResult(old.getResult());
        // Randomly swaps the displayed order, so 3×7 from the table may be shown as 7×3; the
        // rhyme, voice name and product stay the same.
        int tmp = RandomUtils.getRandom(0, 1);
        newTiMu.setNum1(tmp == 0 ? old.getNum1() : old.getNum2());
        newTiMu.setNum2(tmp == 0 ? old.getNum2() : old.getNum1());
        // Options are the product plus three products of a neighbouring factor; for example 3×7
        // gives 21, then 28 and 14 from 4×7 and 2×7, then 24 or 18 from 3×8 or 3×6.
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(old.getResult());//First Correct Answer
        int num1 = old.getNum1();
        int num2 = old.getNum2();
        if (num1 != num2) {
            // Stepping num1 keeps it within 1 to 9: at 9 it steps down twice, at 1 it steps up
            // twice because stepping down would give a zero product, otherwise once each way.
            if (num1 + 1 > 9) {
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 - 2) * num2);
            } else if (num1 - 1 <= 0) {
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 + 2) * num2);
            } else {
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 - 1) * num2);
            }
            // The other factor contributes one more neighbour, stepping down at 9, up at 1 and in
            // a random direction otherwise; with unequal factors none of these products can equal
            // the answer or another neighbour.
            if (num2 + 1 > 9) {
                listGrx.add((num2 - 1) * num1);
            } else if (num2 - 1 <= 0) {
                listGrx.add((num2 + 1) * num1);
            } else {
                if (RandomUtils.getRandom(0, 1) == 0) {
                    listGrx.add((num2 + 1) * num1);
                } else {
                    listGrx.add((num2 - 1) * num1);
                }
            }
        } else {
            // A square such as 6×6 takes all three neighbours from one factor, since stepping
            // either factor gives the same values; each fixed case keeps the stepped factor within
            // 1 to 9, e.g. 9×9 gives 72, 63 and 54.
            if (num1 == 9) {
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 - 2) * num2);
                listGrx.add((num1 - 3) * num2);
            } else if (num1 == 8) {
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 - 2) * num2);
            } else if (num1 == 1) {
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 + 2) * num2);
                listGrx.add((num1 + 3) * num2);
            } else if (num1 == 2) {
                // At 2 only one downward step fits, so 2×2 gets 1×2, 3×2 and 4×2, i.e. 2, 6 and 8
                // beside the answer 4.
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 + 2) * num2);
            } else {
                // From 3 to 7 either direction fits, e.g. 5×5 gives 20, 30 and 35 or 30, 20 and
                // 15.
                if (RandomUtils.getRandom(0, 1) == 0) {
                    listGrx.add((num1 - 1) * num2);
                    listGrx.add((num1 + 1) * num2);
                    listGrx.add((num1 + 2) * num2);
                } else {
                    listGrx.add((num1 + 1) * num2);
                    listGrx.add((num1 - 1) * num2);
                    listGrx.add((num1 - 2) * num2);
                }
            }
        }
        // Shuffling hides the answer's position, which is the first slot before this call.
        Collections.shuffle(listGrx);
        newTiMu.setGrx(listGrx);
        return newTiMu;
    }

    /**
     * 乘加、乘减、加乘、减乘的混合运算
     */
    public TiMuBean getBncjcjTiMu(TiMuBean lastTiMu) {
        // Builds one of four two-step forms picked by two isRandom calls: a×b+c, a×b−c, a+b×c or
        // a−b×c, with single-digit factors and an added or subtracted term of at most 100.
        TiMuBean tiMu = new TiMuBean();
        int num1 = 1;
        int num2 = 1;
        int num3 = 1;
        String symbol1 = "";
        String symbol2 = "";
        int result = 0;
        if (RandomUtils.isRandom()) {
            if (RandomUtils.isRandom()) {
                num1 = RandomUtils.getRandom(1, 9);
                num2 = RandomUtils.getRandom(1, 9);
                // With factors up to 9 and a term up to 100 the result lies between 2 and 181, the
                // bound the option loop uses.
                num3 = RandomUtils.getRandom(1, 100);
                symbol1 = "x";
                symbol2 = "+";
                result = num1 * num2 + num3;
            } else {
                num1 = RandomUtils.getRandom(1, 9);
                // Excluding 1×1 keeps the product at least 2, so the subtrahend range 1 to product
                // − 1 is never empty and the result stays positive; e.g. 7×8 gives a range of 1 to
                // 55, and 5 yields 51.
                if (num1 == 1) {
                    num2 = RandomUtils.getRandom(2, 9);
                } else {
                    num2 = RandomUtils.getRandom(1, 9);
                }
                result = num1 * num2;
                num3 = RandomUtils.getRandom(1, result - 1);
                symbol1 = "x";
                symbol2 = "-";
                result = result - num3;
            }
        } else {
            if (RandomUtils.isRandom()) {
                num2 = RandomUtils.getRandom(1, 9);
                num3 = RandomUtils.getRandom(1, 9);
                // Mirrors the a×b+c case with the free term first; the result again lies between 2
                // and 181.
                num1 = RandomUtils.getRandom(1, 100);
                result = num2 * num3 + num1;
                symbol1 = "+";
                symbol2 = "x";
            } else {
                num2 = RandomUtils.getRandom(1, 9);
                num3 = RandomUtils.getRandom(1, 9);
                result = num2 * num3;
                // The minuend is drawn above the product, itself at most 81, so a−b×c is at least
                // 1; e.g. b×c = 24 gives a from 25 to 100.
                num1 = RandomUtils.getRandom(result + 1, 100);
                result = num1 - result;
                symbol1 = "-";
                symbol2 = "x";
            }
        }
        tiMu.setNum1(num1);
        tiMu.setNum2(num2);
        tiMu.setNum3(num3);
        tiMu.setSymbol1(symbol1);
        tiMu.setSymbol2(symbol2);
        tiMu.setResult(result);
        // A repeat needs all three numbers and both symbols to match, so the same numbers in a
        // different form are kept.
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == tiMu.getNum1()
                    && lastTiMu.getNum2() == tiMu.getNum2()
                    && lastTiMu.getNum3() == tiMu.getNum3()
                    && lastTiMu.getSymbol1().equals(tiMu.getSymbol1())
                    && lastTiMu.getSymbol2().equals(tiMu.getSymbol2())) {
                return getBncjcjTiMu(lastTiMu);
            }
        }
        // Wrong options are result ± 1, ± 2 and ± 3 in that order, each with a random sign that
        // flips when it would pass 181 or fall to 0 or below. Each step uses a larger offset, so
        // the four options are always distinct and stay from 1 to 181; e.g. 51 may give 52, 49 and
        // 54.
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(tiMu.getResult());
        int tmp = 1;
        while (listGrx.size() < 4) {
            if (RandomUtils.isRandom()) {
                if (result + tmp > 181) {
                    listGrx.add(result - tmp);
                } else {
                    listGrx.add(result + tmp);
                }
            } else {
                if (result - tmp <= 0) {
                    listGrx.add(result + tmp);
                } else {
                    listGrx.add(result - tmp);
                }
            }
            tmp++;
        }
        Collections.shuffle(listGrx);
        tiMu.setGrx(listGrx);
        return tiMu;
    }

    /**
     * 除加、除减、加除、减除的混合运算
     */
    public TiMuBean getBnChuJiaChuJianTiMu(TiMuBean lastTiMu) {
        // Same four-form scheme as getBncjcjTiMu, but with a division whose dividend is built as
        // quotient × divisor so it divides exactly; quotient and divisor are each at most 9.
        TiMuBean tiMu = new TiMuBean();
        int num1 = 1;
        int num2 = 1;
        int num3 = 1;
        String symbol1 = "";
        String symbol2 = "";
        int result = 0;
        if (RandomUtils.isRandom()) {
            if (RandomUtils.isRandom()) {
                num2 = RandomUtils.getRandom(1, 9);
                // The dividend is the divisor times a drawn quotient, e.g. divisor 7 and quotient
                // 8 give 56 ÷ 7; adding a term up to 100 gives results up to 109, such as 56 ÷ 7 +
                // 30 = 38.
                num1 = RandomUtils.getRandom(1, 9) * num2;
                num3 = RandomUtils.getRandom(1, 100);
                symbol1 = "÷";
                symbol2 = "+";
                result = num1 / num2 + num3;
            } else {
                num2 = RandomUtils.getRandom(1, 9);
                // The quotient starts at 2 so the subtrahend range 1 to quotient − 1 has at least
                // one value and the result stays at 1 or more; e.g. 56 ÷ 7 − 3 = 5.
                num1 = RandomUtils.getRandom(2, 9) * num2;
                result = num1 / num2;
                num3 = RandomUtils.getRandom(1, result - 1);
                symbol1 = "÷";
                symbol2 = "-";
                result = result - num3;
            }
        } else {
            if (RandomUtils.isRandom()) {
                num3 = RandomUtils.getRandom(1, 9);
                // Here the division is the second operation, so num3 is the divisor and num2 its
                // multiple; the result again reaches at most 9 + 100 = 109.
                num2 = RandomUtils.getRandom(1, 9) * num3;
                num1 = RandomUtils.getRandom(1, 100);
                result = num2 / num3 + num1;
                symbol1 = "+";
                symbol2 = "÷";
            } else {
                num3 = RandomUtils.getRandom(1, 9);
                num2 = RandomUtils.getRandom(1, 9) * num3;
                result = num2 / num3;
                // The minuend exceeds the quotient, itself at most 9, so a − b ÷ c is positive;
                // e.g. 63 ÷ 9 = 7 allows a from 8 to 100.
                num1 = RandomUtils.getRandom(result + 1, 100);
                result = num1 - result;
                symbol1 = "-";
                symbol2 = "÷";
            }
        }
        tiMu.setNum1(num1);
        tiMu.setNum2(num2);
        tiMu.setNum3(num3);
        tiMu.setSymbol1(symbol1);
        tiMu.setSymbol2(symbol2);
        tiMu.setResult(result);
        // As in the multiply version, only an exact match of all numbers and both symbols is
        // redrawn.
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == tiMu.getNum1()
                    && lastTiMu.getNum2() == tiMu.getNum2()
                    && lastTiMu.getNum3() == tiMu.getNum3()
                    && lastTiMu.getSymbol1().equals(tiMu.getSymbol1())
                    && lastTiMu.getSymbol2().equals(tiMu.getSymbol2())) {
                return getBnChuJiaChuJianTiMu(lastTiMu);
            }
        }
        // Same option loop as getBncjcjTiMu, with 109 as the upper bound to match the largest
        // result this method can produce.
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(tiMu.getResult());
        int tmp = 1;
        while (listGrx.size() < 4) {
            if (RandomUtils.isRandom()) {
                if (result + tmp > 109) {
                    listGrx.add(result - tmp);
                } else {
                    listGrx.add(result + tmp);
                }
            } else {
                if (result - tmp <= 0) {
                    listGrx.add(result + tmp);
                } else {
                    listGrx.add(result - tmp);
                }
            }
            tmp++;
        }
        Collections.shuffle(listGrx);
        tiMu.setGrx(listGrx);
        return tiMu;
    }
    
    /**
     * 连除
     */
    public TiMuBean getBnLianChuTiMu(TiMuBean lastTiMu) {
        // Enumerates every chain a ÷ k ÷ j ending in a one-digit whole number: for each quotient i
        // and second divisor j with i×j at most 9, and each first divisor k, the dividend is
        // i×j×k. The 23 pairs of i and j times 9 values of k give 207 problems, rebuilt on every
        // call.
        List<TiMuBean> listTiMu = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            for (int j = 1; j <= 9; j++) {
                int temp = i * j;
                if (temp <= 9) {
                    for (int k = 1; k <= 9; k++) {
                        TiMuBean tiMu = new TiMuBean();
                        // The first division gives i×j and the second gives i, e.g. i = 2, j = 3,
                        // k = 4 gives 24 ÷ 4 ÷ 3 = 2.
                        tiMu.setNum1(temp * k);
                        tiMu.setNum2(k);
                        tiMu.setNum3(j);
                        tiMu.setResult(i);
                        tiMu.setSymbol1("÷");
                        tiMu.setSymbol2("÷");
                        listTiMu.add(tiMu);
                    }
                }
            }
        }
        // The draw comes from the freshly built list, so setting its options below changes nothing
        // shared; both symbols are always ÷, so only the three numbers are compared with the
        // previous problem.
        TiMuBean result = listTiMu.get(RandomUtils.getRandom(0, listTiMu.size() - 1));
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == result.getNum1()
                    && lastTiMu.getNum2() == result.getNum2()
                    && lastTiMu.getNum3() == result.getNum3()) {
                return getBnLianChuTiMu(lastTiMu);
            }
        }
        // The quotient is 1 to 9, so the wrong options are three other digits from 1 to 9 and can
        // never equal the answer.
        int tmp = result.getResult();
        List<Integer> listGrx = new ArrayList<>();
        List<Integer> listRemove = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (i != tmp) {
                listRemove.add(i);
            }
        }
        Collections.shuffle(listRemove);
        listGrx.add(tmp);
        listGrx.add(listRemove.get(0));
        listGrx.add(listRemove.get(1));
        listGrx.add(listRemove.get(2));
        Collections.shuffle(listGrx);
        result.setGrx(listGrx);
        return result;
    }


    /**
     * 乘法题，选项由积的候选值与 1-9 的数字拼成
     */
    public TiMuBean getCfdyyTiMu(TiMuBean lastTiMu) {
        // Both factors are drawn independently, unlike the table-based methods, so only an exact
        // repeat of the previous order is redrawn and 3×9 may follow 9×3.
        int num1 = RandomUtils.getRandom(1, 9);
        int num2 = RandomUtils.getRandom(1, 9);
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == num1 && lastTiMu.getNum2() == num2) {
                return getCfdyyTiMu(lastTiMu);
            }
        }
        TiMuBean tiMu = new TiMuBean();
        tiMu.setNum1(num1);
        tiMu.setNum2(num2);

        // listResultDw holds num2 and three other digits from 1 to 9 in random order; these become
        // the last digits of the options.
        List<Integer> listResultDw = new ArrayList<>();
        listResultDw.add(num2);
        List<Integer> listResultDwRemove = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (i != num2) {
                listResultDwRemove.add(i);
            }
        }
        Collections.shuffle(listResultDwRemove);
        listResultDw.add(listResultDwRemove.get(0));
        listResultDw.add(listResultDwRemove.get(1));
        listResultDw.add(listResultDwRemove.get(2));
        Collections.shuffle(listResultDw);

        // listResultSw holds the product and three neighbour products built as in getCflxTiMu;
        // since num1 may be 9 or num2 may be 1 while the other differs, the end branches here are
        // reached.
        List<Integer> listResultSw = new ArrayList<>();
        int product = num1 * num2;
        tiMu.setResult(product);
        listResultSw.add(product);
        if (num1 != num2) {
            if (num1 + 1 > 9) {
                listResultSw.add((num1 - 1) * num2);
                listResultSw.add((num1 - 2) * num2);
            } else if (num1 - 1 <= 0) {
                listResultSw.add((num1 + 1) * num2);
                listResultSw.add((num1 + 2) * num2);
            } else {
                listResultSw.add((num1 + 1) * num2);
                listResultSw.add((num1 - 1) * num2);
            }

            if (num2 + 1 > 9) {
                listResultSw.add((num2 - 1) * num1);
            } else if (num2 - 1 <= 0) {
                listResultSw.add((num2 + 1) * num1);
            } else {
                if (RandomUtils.getRandom(0, 1) == 0) {
                    listResultSw.add((num2 + 1) * num1);
                } else {
                    listResultSw.add((num2 - 1) * num1);
                }
            }
        } else {
            // Equal factors take all three neighbours from num1 through the same fixed cases as
            // getCflxTiMu, e.g. 8×8 gives 72, 56 and 48.
            if (num1 == 9) {
                listResultSw.add((num1 - 1) * num2);
                listResultSw.add((num1 - 2) * num2);
                listResultSw.add((num1 - 3) * num2);
            } else if (num1 == 8) {
                listResultSw.add((num1 + 1) * num2);
                listResultSw.add((num1 - 1) * num2);
                listResultSw.add((num1 - 2) * num2);
            } else if (num1 == 1) {
                listResultSw.add((num1 + 1) * num2);
                listResultSw.add((num1 + 2) * num2);
                listResultSw.add((num1 + 3) * num2);
            } else if (num1 == 2) {
                listResultSw.add((num1 - 1) * num2);
                listResultSw.add((num1 + 1) * num2);
                listResultSw.add((num1 + 2) * num2);
            } else {
                if (RandomUtils.getRandom(0, 1) == 0) {
                    listResultSw.add((num1 - 1) * num2);
                    listResultSw.add((num1 + 1) * num2);
                    listResultSw.add((num1 + 2) * num2);
                } else {
                    listResultSw.add((num1 + 1) * num2);
                    listResultSw.add((num1 - 1) * num2);
                    listResultSw.add((num1 - 2) * num2);
                }
            }
        }
        Collections.shuffle(listResultSw);

        // Each option is a candidate product times ten plus a digit from listResultDw, paired by
        // position after two independent shuffles; for 3×7, pairing 21 with 4 gives 214, and the
        // product and num2 each appear in some option but not necessarily the same one.
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(listResultSw.get(0) * 10 + listResultDw.get(0));
        listGrx.add(listResultSw.get(1) * 10 + listResultDw.get(1));
        listGrx.add(listResultSw.get(2) * 10 + listResultDw.get(2));
        listGrx.add(listResultSw.get(3) * 10 + listResultDw.get(3));
        tiMu.setGrx(listGrx);
        return tiMu;
    }

    public TiMuBean getFjlxTiMu(TiMuBean lastTiMu) {
        // Draws a table entry and asks for its factors, kept in table order with the smaller
        // first; repeats in either order are redrawn as in getCflxTiMu.
        TiMuBean old = mListTiMus.get(RandomUtils.getRandom(0, mListTiMus.size() - 1));
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == old.getNum1() && lastTiMu.getNum2() == old.getNum2()) {
                return getFjlxTiMu(lastTiMu);
            } else if (lastTiMu.getNum2() == old.getNum1() && lastTiMu.getNum1() == old.getNum2()) {
                return getFjlxTiMu(lastTiMu);
            }
        }
        TiMuBean newTiMu = new TiMuBean();
        newTiMu.setKoujue(old.getKoujue());
        newTiMu.setResult(old.getResult());
        newTiMu.setNum1(old.getNum1());
        newTiMu.setNum2(old.getNum2());
        newTiMu.setVoiceName(old.getVoiceName());
        List<Integer> grx = new ArrayList<>();
        int num1 = old.getNum1();
        int num2 = old.getNum2();
        // Excluding both factors leaves 7 digits, or 8 for a square, enough for the two or three
        // distractors drawn below.
        List<Integer> listRemove = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (i != num1 && i != num2) {
                listRemove.add(i);
            }
        }
        Collections.shuffle(listRemove);
        // Unequal factors put both among the options with two other digits; a square such as 4×4
        // puts the single factor with three other digits.
        if (num1 != num2) {
            grx.add(old.getNum1());
            grx.add(old.getNum2());
            grx.add(listRemove.get(0));
            grx.add(listRemove.get(1));
        } else {
            grx.add(old.getNum1());
            grx.add(listRemove.get(0));
            grx.add(listRemove.get(1));
            grx.add(listRemove.get(2));
        }
        Collections.shuffle(grx);
        newTiMu.setGrx(grx);
        return newTiMu;
    }

    /******************************** 进阶的 ************************************/

    /**
     * 进阶 - 一位数乘两位数 1X2
     */
    public TiMuBean getJinJieOneMulTwoTiMu(TiMuBean lastTiMu, int min, int max) {
        // Produces a one-digit by two-digit multiplication, shows the factors in random order, and
        // offers the product, the product 10 away when not already a candidate, and neighbour
        // products of either factor.
        TiMuBean tiMu = new TiMuBean();
        int old1 = RandomUtils.getRandom(1, 9);
        // max / old1 caps the two-digit factor so the product stays within max, and the cap of 99
        // keeps it two-digit; min / old1 rounded up keeps it at least min. For example, min 100,
        // max 999 and old1 4 give old2 from 25 to 99 (999 / 4 = 249, capped). An old1 with no such
        // factor, such as 1 for min 100, is drawn again.
        int max_old2 = max / old1;
        if (max_old2 > 99) {
            max_old2 = 99;
        }
        int old2 = RandomUtils.getRandom(Math.max(10, (min + old1 - 1) / old1), max_old2);
        // Any draw above the cap is discarded by starting over with a fresh one-digit factor.
        if (old2 > max_old2) {
            return getJinJieOneMulTwoTiMu(lastTiMu, min, max);
        }
        // num1 is randomly the one-digit or the two-digit factor, and dividing the product by it
        // recovers the other, so num1 × num2 always equals old1 × old2.
        int num1 = RandomUtils.isRandom() ? old1 : old2;
        int num2 = (old2 * old1) / num1;
        tiMu.setNum1(num1);
        tiMu.setNum2(num2);
        tiMu.setResult(num1 * num2);
        // Both orders count as a repeat, so 4×23 is not followed by 23×4.
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == tiMu.getNum1() && lastTiMu.getNum2() == tiMu.getNum2()) {
                return getJinJieOneMulTwoTiMu(lastTiMu, min, max);
            } else if (lastTiMu.getNum2() == tiMu.getNum1() && lastTiMu.getNum1() == tiMu.getNum2()) {
                return getJinJieOneMulTwoTiMu(lastTiMu, min, max);
            }
        }

        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(tiMu.getResult());
        List<Integer> listGrx2 = new ArrayList<>();
        // Neighbour products step the one-digit factor within 1 to 9, e.g. down twice from 9 and
        // up twice from 1; upward steps are kept only when the product stays within max.
        if (num1 == old1) {
            if (num1 + 1 > 9) {
                listGrx2.add((num1 - 1) * num2);
                listGrx2.add((num1 - 2) * num2);
            } else if (num1 - 1 <= 0) {
                int next = (num1 + 1) * num2;
                if (next <= max) {
                    listGrx2.add(next);
                }
                next = (num1 + 2) * num2;
                if (next <= max) {
                    listGrx2.add(next);
                }
            } else {
                int next = (num1 + 1) * num2;
                if (next <= max) {
                    listGrx2.add(next);
                }
                listGrx2.add((num1 - 1) * num2);
            }
        } else {
            // num1 is the two-digit factor here; at 99 it steps down twice and at 10 it steps up
            // twice, so the stepped value stays two-digit.
            if (num1 + 1 > 99) {
                listGrx2.add((num1 - 1) * num2);
                listGrx2.add((num1 - 2) * num2);
            } else if (num1 - 1 <= 9) {
                int next = (num1 + 1) * num2;
                if (next <= max) {
                    listGrx2.add(next);
                }
                next = (num1 + 2) * num2;
                if (next <= max) {
                    listGrx2.add(next);
                }
            } else {
                int next = (num1 + 1) * num2;
                if (next <= max) {
                    listGrx2.add(next);
                }
                listGrx2.add((num1 - 1) * num2);
            }
        }

        // The same stepping applied to num2, which is the one-digit factor exactly when num1 was
        // the two-digit one.
        if (num2 == old1) {
            if (num2 + 1 > 9) {
                listGrx2.add((num2 - 1) * num1);
                listGrx2.add((num2 - 2) * num1);
            } else if (num2 - 1 <= 0) {
                int next = (num2 + 1) * num1;
                if (next <= max) {
                    listGrx2.add(next);
                }
                next = (num2 + 2) * num1;
                if (next <= max) {
                    listGrx2.add(next);
                }
            } else {
                int next = (num2 + 1) * num1;
                if (next <= max) {
                    listGrx2.add(next);
                }
                listGrx2.add((num2 - 1) * num1);
            }
        } else {
            if (num2 + 1 > 99) {
                listGrx2.add((num2 - 1) * num1);
                listGrx2.add((num2 - 2) * num1);
            } else if (num2 - 1 <= 9) {
                int next = (num2 + 1) * num1;
                if (next <= max) {
                    listGrx2.add(next);
                }
                next = (num2 + 2) * num1;
                if (next <= max) {
                    listGrx2.add(next);
                }
            } else {
                int next = (num2 + 1) * num1;
                if (next <= max) {
                    listGrx2.add(next);
                }
                listGrx2.add((num2 - 1) * num1);
            }
        }
        // The tens distractor is the product minus 10, or plus 10 when minus would fall below min;
        // when both fit, plus 10 is taken at random if it stays within max. For 4×23 = 92 with min
        // 10 and max 99 the neighbours are 69, 96 and 88 (115 exceeds 99) and the tens value is
        // 82, since 102 exceeds 99.
        int old_result1 = tiMu.getResult();
        int new_result1 = old_result1 - 10;
        if (new_result1 < min) {
            new_result1 = old_result1 + 10;
        } else {
            int tmp = old_result1 + 10;
            if (tmp <= max && RandomUtils.isRandom()) {
                new_result1 = tmp;
            }
        }
        // The tens distractor is skipped when a neighbour already has that value, so it is not
        // offered twice.
        if (!listGrx2.contains(new_result1)) {
            listGrx.add(new_result1);
        }
        // Fewer than four candidates in total, which can happen when upward steps exceed max,
        // restarts the whole problem.
        if (listGrx2.size() + listGrx.size() < 4) {
            return getJinJieOneMulTwoTiMu(lastTiMu, min, max);
        }
        // Shuffling first makes the neighbours that fill the remaining slots a random subset; for
        // 4×23 the options become 92, 82 and two of 69, 96 and 88.
        Collections.shuffle(listGrx2);
        for (int i : listGrx2) {
            if (listGrx.size() < 4) {
                listGrx.add(i);
            }
            if (listGrx.size() >= 4) {
                break;
            }
        }
        if (listGrx.size() < 4) {
            return getJinJieOneMulTwoTiMu(lastTiMu, min, max);
        }
        Collections.shuffle(listGrx);
        tiMu.setGrx(listGrx);
        return tiMu;
    }

    /**
     * 进阶 - 一位数乘两位数，选出两个因数
     */
    public TiMuBean getJinJieCfFjlxTiMu(TiMuBean lastTiMu, int min, int max) {
        // Draws the factors exactly as getJinJieOneMulTwoTiMu does and asks for them: the options
        // are both factors, a neighbour of the one-digit factor and a neighbour of the two-digit
        // factor.
        TiMuBean tiMu = new TiMuBean();
        int old1 = RandomUtils.getRandom(1, 9);
        int max_old2 = max / old1;
        if (max_old2 > 99) {
            max_old2 = 99;
        }
        int old2 = RandomUtils.getRandom(Math.max(10, (min + old1 - 1) / old1), max_old2);
        // A draw above the cap is discarded and the whole draw starts over.
        if (old2 > max_old2) {
            return getJinJieCfFjlxTiMu(lastTiMu, min, max);
        }
        int num1 = RandomUtils.isRandom() ? old1 : old2;
        int num2 = (old1 * old2) / num1;
        tiMu.setNum1(num1);
        tiMu.setNum2(num2);
        tiMu.setResult(num1 * num2);
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == tiMu.getNum1() && lastTiMu.getNum2() == tiMu.getNum2()) {
                return getJinJieCfFjlxTiMu(lastTiMu, min, max);
            } else if (lastTiMu.getNum2() == tiMu.getNum1() && lastTiMu.getNum1() == tiMu.getNum2()) {
                return getJinJieCfFjlxTiMu(lastTiMu, min, max);
            }
        }

        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(tiMu.getNum1());
        listGrx.add(tiMu.getNum2());
        // The smaller factor is always the one-digit one, so its neighbour stays within 1 to 9 (2
        // for 1, 8 for 9) and the larger factor's neighbour within 10 to 99 (11 for 10, 98 for
        // 99), keeping all four options distinct; e.g. 6 and 47 may give 6, 47, 5 and 48.
        int minNum = Math.min(num1, num2);
        if (minNum == 1) {
            listGrx.add(2);
        } else if (minNum == 9) {
            listGrx.add(8);
        } else {
            int tmp = RandomUtils.getRandom(0, 1);
            listGrx.add(tmp == 0 ? minNum - 1 : minNum + 1);
        }
        int maxNum = Math.max(num1, num2);
        if (maxNum == 10) {
            listGrx.add(11);
        } else if (maxNum == 99) {
            listGrx.add(98);
        } else {
            int tmp = RandomUtils.getRandom(0, 1);
            listGrx.add(tmp == 0 ? maxNum - 1 : maxNum + 1);
        }
        Collections.shuffle(listGrx);
        tiMu.setGrx(listGrx);
        return tiMu;
    }

    /**
     * 进阶 - 口诀表范围内的除法，选出商
     */
    public TiMuBean getJinJieChuFaLxTiMu(TiMuBean lastTiMu) {
        // Draws a table entry and offers num2, which equals the product divided by num1, among
        // three other digits; e.g. 21 with num1 7 puts 3 among the options.
        TiMuBean tiMu = mListTiMus.get(RandomUtils.getRandom(0, mListTiMus.size() - 1));
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == tiMu.getNum1() && lastTiMu.getNum2() == tiMu.getNum2()) {
                return getJinJieChuFaLxTiMu(lastTiMu);
            } else if (lastTiMu.getNum2() == tiMu.getNum1() && lastTiMu.getNum1() == tiMu.getNum2()) {
                return getJinJieChuFaLxTiMu(lastTiMu);
            }
        }
        // A new bean is returned so that the random swap of factors never touches the shared table
        // entry.
        TiMuBean newTiMu = new TiMuBean();
        newTiMu.setKoujue(tiMu.getKoujue());
        newTiMu.setVoiceName(tiMu.getVoiceName());
        newTiMu.setResult(tiMu.getResult());
        int tmp = RandomUtils.getRandom(0, 1);
        newTiMu.setNum1(tmp == 0 ? tiMu.getNum1() : tiMu.getNum2());
        newTiMu.setNum2(tmp == 0 ? tiMu.getNum2() : tiMu.getNum1());
        List<Integer> grx = new ArrayList<>();
        int num1 = newTiMu.getNum1();
        int num2 = newTiMu.getNum2();
        grx.add(num2);
        // Removing both factors from the digits 1 to 9 leaves at least 7, so three wrong options
        // are always available.
        List<Integer> listRemove = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (i != num1 && i != num2) {
                listRemove.add(i);
            }
        }
        Collections.shuffle(listRemove);
        grx.add(listRemove.get(0));
        grx.add(listRemove.get(1));
        grx.add(listRemove.get(2));
        Collections.shuffle(grx);
        newTiMu.setGrx(grx);
        return newTiMu;
    }

    /**
     * 进阶 - 口诀表范围内的除法
     */
    public TiMuBean getJinJieChuFaFjlxTiMu(TiMuBean lastTiMu) {
        // Draws and swaps like getJinJieChuFaLxTiMu, but the options mix num2, the product, a
        // plain digit and a multiple of num1.
        TiMuBean tiMu = mListTiMus.get(RandomUtils.getRandom(0, mListTiMus.size() - 1));
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == tiMu.getNum1() && lastTiMu.getNum2() == tiMu.getNum2()) {
                return getJinJieChuFaFjlxTiMu(lastTiMu);
            } else if (lastTiMu.getNum2() == tiMu.getNum1() && lastTiMu.getNum1() == tiMu.getNum2()) {
                return getJinJieChuFaFjlxTiMu(lastTiMu);
            }
        }
        TiMuBean newTiMu = new TiMuBean();
        newTiMu.setKoujue(tiMu.getKoujue());
        newTiMu.setVoiceName(tiMu.getVoiceName());
        newTiMu.setResult(tiMu.getResult());
        int tmp = RandomUtils.getRandom(0, 1);
        newTiMu.setNum1(tmp == 0 ? tiMu.getNum1() : tiMu.getNum2());
        newTiMu.setNum2(tmp == 0 ? tiMu.getNum2() : tiMu.getNum1());
        List<Integer> grx = new ArrayList<>();
        int num1 = newTiMu.getNum1();
        int num2 = newTiMu.getNum2();
        // num3 is the product, which actually removes a digit from the candidates only when it is
        // below 10.
        int num3 = newTiMu.getResult();
        List<Integer> listRemove = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            if (i != num1 && i != num2 && i != num3) {
                listRemove.add(i);
            }
        }
        Collections.shuffle(listRemove);
        // num2 equals the product only when num1 is 1; then the product is not added twice and a
        // third digit, multiplied by 1, takes its place. Otherwise num1 3 and num2 7 give 7, 21, a
        // digit and a digit times 3.
        if (num2 == num3) {
            grx.add(num2);
            grx.add(listRemove.get(0));
            grx.add(listRemove.get(1));
            grx.add(listRemove.get(2) * num1);
        } else {
            grx.add(num2);
            grx.add(num3);
            grx.add(listRemove.get(0));
            grx.add(listRemove.get(1) * num1);
        }
        Collections.shuffle(grx);
        newTiMu.setGrx(grx);
        return newTiMu;
    }

    /**
     * 高级练习 - 乘法
     * 一位数乘三位数、11 乘任意两位以内的数、末位为 5 的两位数相乘
     */
    public TiMuBean getGaoJieMulTiMu(String type, TiMuBean lastTiMu, int min, int max) {
        // Builds one of three multiplication kinds named by type; only gj_1w_x_3w uses min and
        // max, while the other two fix their own option bounds min_ and max_.
        TiMuBean tiMu = new TiMuBean();
        int old1;
        int old2;
        int min_, max_;
        if ("gj_1w_x_3w".equals(type)) {
            old1 = RandomUtils.getRandom(1, 9);
            int max_old2 = max / old1;
            // Capping at 999 keeps the second factor three-digit while max / old1 keeps the
            // product within max, and min / old1 rounded up keeps it at least min. An old1 with no
            // such factor, such as 1 for min 1000, is drawn again.
            if (max_old2 > 999) {
                max_old2 = 999;
            }
            // E.g. min 1000, max 9999 and old1 7 give old2 from 143 to 999, since 1000 / 7 rounded
            // up is 143 and 9999 / 7 = 1428 is capped.
            old2 = RandomUtils.getRandom(Math.max(100, (min + old1 - 1) / old1), max_old2);
            if (old2 > max_old2) {
                return getGaoJieMulTiMu(type, lastTiMu, min, max);
            }
            min_ = min;
            max_ = max;
        } else if ("gj_11_x_any".equals(type)) {
            // 11 times 1 to 99 spans 11 to 1089, the bounds used for its options.
            old1 = 11;
            old2 = RandomUtils.getRandom(1, 99);
            min_ = 11;
            max_ = 1089;
        } else {
            // Both factors end in 5, from 15 to 95, so products run from 15 × 15 = 225 to 95 × 95
            // = 9025.
            old1 = RandomUtils.getRandom(1, 9) * 10 + 5;
            old2 = RandomUtils.getRandom(1, 9) * 10 + 5;
            min_ = 225;
            max_ = 9025;
        }

        // Either factor may come first; dividing the product by num1 recovers the other exactly.
        int num1 = RandomUtils.isRandom() ? old1 : old2;
        int num2 = (old1 * old2) / num1;
        tiMu.setNum1(num1);
        tiMu.setNum2(num2);
        tiMu.setResult(num1 * num2);
        // The previous problem counts only if its type string equals type, so a one-by-three-digit
        // problem is never compared with an 11× one.
        if (lastTiMu != null && type.equals(lastTiMu.getTmType())) {
            if (lastTiMu.getNum1() == tiMu.getNum1() && lastTiMu.getNum2() == tiMu.getNum2()) {
                return getGaoJieMulTiMu(type, lastTiMu, min, max);
            } else if (lastTiMu.getNum2() == tiMu.getNum1() && lastTiMu.getNum1() == tiMu.getNum2()) {
                return getGaoJieMulTiMu(type, lastTiMu, min, max);
            }
        }

        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(tiMu.getResult());

        // Tens distractor chosen as in getJinJieOneMulTwoTiMu, bounded by min_ and max_ instead of
        // min and max.
        int old_result1 = tiMu.getResult();
        int new_result1 = old_result1 - 10;
        if (new_result1 < min_) {
            new_result1 = old_result1 + 10;
        } else {
            int tmp = old_result1 + 10;
            if (tmp <= max_ && RandomUtils.isRandom()) {
                new_result1 = tmp;
            }
        }
        listGrx.add(new_result1);

        // Neighbour products from stepping each factor by one are kept only inside min_ to max_
        // and when not already offered; for 11 × 37 = 407 they are 370, 444, 396 and 418, beside
        // 397 or 417.
        List<Integer> listGrx2 = new ArrayList<>();
        int r1 = (num1 - 1) * num2;
        int r2 = (num1 + 1) * num2;
        if (r1 >= min_ && r1 <= max_ && !listGrx.contains(r1)) {
            listGrx2.add(r1);
        }
        if (r2 >= min_ && r2 <= max_ && !listGrx.contains(r2)) {
            listGrx2.add(r2);
        }

        r1 = (num2 - 1) * num1;
        r2 = (num2 + 1) * num1;
        if (r1 >= min_ && r1 <= max_ && !listGrx.contains(r1)) {
            listGrx2.add(r1);
        }
        if (r2 >= min_ && r2 <= max_ && !listGrx.contains(r2)) {
            listGrx2.add(r2);
        }

        // Fewer than two usable neighbours redraws the problem; e.g. 11 × 1 keeps only 12 and 22
        // beside 11 and 21, just enough.
        if (listGrx2.size() < 2) {
            return getGaoJieMulTiMu(type, lastTiMu, min, max);
        }
        // Two neighbours picked at random fill the last two of the four slots before the final
        // shuffle.
        Collections.shuffle(listGrx2);
        listGrx.add(listGrx2.get(0));
        listGrx.add(listGrx2.get(1));
        Collections.shuffle(listGrx);
        tiMu.setGrx(listGrx);
        return tiMu;
    }

    /**
     * 高级练习
     * 3w ÷ 2w
     */
    public TiMuBean getGaoJie3wChu2wTiMu(TiMuBean lastTiMu) {
        // Division of a three-digit dividend by a two-digit divisor with a whole quotient: result
        // holds the dividend, num1 the divisor and num2 the quotient, so result ÷ num1 equals num2
        // exactly, and the options centre on the quotient.
        int old_1 = RandomUtils.getRandom(10, 99);
        // Quotients from 100 / old_1 rounded up to 999 / old_1 keep the dividend from 100 to 999,
        // e.g. old_1 = 42 gives quotients 3 to 23.
        int max_old2 = 999 / old_1;
        int old_2 = RandomUtils.getRandom((100 + old_1 - 1) / old_1, max_old2);
        // Only a previous problem tagged gj_3w_c_2w is compared, with divisor and quotient checked
        // in both orders.
        if (lastTiMu != null && "gj_3w_c_2w".equals(lastTiMu.getTmType())) {
            if (lastTiMu.getNum1() == old_1 && lastTiMu.getNum2() == old_2) {
                return getGaoJie3wChu2wTiMu(lastTiMu);
            } else if (lastTiMu.getNum2() == old_1 && lastTiMu.getNum1() == old_2) {
                return getGaoJie3wChu2wTiMu(lastTiMu);
            }
        }
        TiMuBean tiMu = new TiMuBean();
        tiMu.setResult(old_1 * old_2);
        tiMu.setNum1(old_1);
        tiMu.setNum2(old_2);

        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(old_2);
        List<Integer> listRemove = new ArrayList<>();
        // Wrong quotients come from up to two below and three above the answer, dropping lower
        // values under 2; the smallest quotient, 2, leaves exactly 3, 4 and 5.
        if (old_2 > 3) {
            listRemove.add(old_2 - 1);
            listRemove.add(old_2 - 2);
            listRemove.add(old_2 + 1);
            listRemove.add(old_2 + 2);
            listRemove.add(old_2 + 3);
        } else if (old_2 > 2) {
            listRemove.add(old_2 - 1);
            listRemove.add(old_2 + 1);
            listRemove.add(old_2 + 2);
            listRemove.add(old_2 + 3);
        } else {
            listRemove.add(old_2 + 1);
            listRemove.add(old_2 + 2);
            listRemove.add(old_2 + 3);
        }
        Collections.shuffle(listRemove);
        listGrx.add(listRemove.get(0));
        listGrx.add(listRemove.get(1));
        listGrx.add(listRemove.get(2));
        Collections.shuffle(listGrx);
        tiMu.setGrx(listGrx);
        return tiMu;
    }


    /**
     * 高级练习
     * 有余数的除法
     */
    public TiMuBean getGaoJieChuYsTiMu(TiMuBean lastTiMu) {
        // Division with remainder: divisor num1 and quotient num2 run from 2 to 9 and the stored
        // dividend is num1 × num2 + yu; e.g. 7, 4 and 3 give 31, since 31 ÷ 7 = 4 remainder 3.
        int num1 = RandomUtils.getRandom(2, 9);
        int num2 = RandomUtils.getRandom(2, 9);
        // num1 starts at 2 so the remainder range 1 to num1 − 1 is never empty and every remainder
        // is less than the divisor.
        int yu = RandomUtils.getRandom(1, num1 - 1);
        int result = num1 * num2 + yu;
        // Repeats are judged on divisor and quotient alone, so the same pair with a new remainder
        // still counts as a repeat.
        if (lastTiMu != null && "gj_chu_ys".equals(lastTiMu.getTmType())
                && lastTiMu.getNum1() == num1 && lastTiMu.getNum2() == num2) {
            return getGaoJieChuYsTiMu(lastTiMu);
        }
        TiMuBean tiMu = new TiMuBean();
        tiMu.setResult(result);
        tiMu.setNum1(num1);
        tiMu.setNum2(num2);

        // Options are the quotient, the remainder and two values near the quotient other than the
        // remainder; for 31 ÷ 7 the candidates are 2, 5, 6 and 7, since 3 is the remainder.
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(num2);
        listGrx.add(yu);
        List<Integer> listRemove = new ArrayList<>();
        if (num2 > 3) {
            if (num2 - 1 != yu) {
                listRemove.add(num2 - 1);
            }
            if (num2 - 2 != yu) {
                listRemove.add(num2 - 2);
            }
            listRemove.add(num2 + 1);
            listRemove.add(num2 + 2);
            listRemove.add(num2 + 3);
        } else if (num2 > 2) {
            if (num2 - 1 != yu) {
                listRemove.add(num2 - 1);
            }
            listRemove.add(num2 + 1);
            listRemove.add(num2 + 2);
            listRemove.add(num2 + 3);
        } else {
            listRemove.add(num2 + 1);
            listRemove.add(num2 + 2);
            listRemove.add(num2 + 3);
        }

        // Removes every candidate equal to the remainder, including upper ones the checks above
        // skip; the list value unboxes for the comparison, remove(int) removes by index, and
        // walking backwards keeps later indexes valid after a removal.
        for (int i = listRemove.size() - 1; i >= 0; i--) {
            if (listRemove.get(i) == yu) {
                listRemove.remove(i);
            }
        }
        if (listRemove.size() < 2) {
            return getGaoJieChuYsTiMu(lastTiMu);
        }
        Collections.shuffle(listRemove);
        listGrx.add(listRemove.get(0));
        listGrx.add(listRemove.get(1));
        Collections.shuffle(listGrx);
        tiMu.setGrx(listGrx);
        return tiMu;
    }

    /**
     * 口诀表题目
     */
    public TiMuBean getKjlxTiMu(TiMuBean lastTiMu) {
        // Returns a copy of a random table entry without options, so callers can show or voice the
        // rhyme without changing the table.
        TiMuBean tiMu = mListTiMus.get(RandomUtils.getRandom(0, mListTiMus.size() - 1));
        if (lastTiMu != null) {
            if (lastTiMu.getNum1() == tiMu.getNum1() && lastTiMu.getNum2() == tiMu.getNum2()) {
                return getKjlxTiMu(lastTiMu);
            } else if (lastTiMu.getNum2() == tiMu.getNum1() && lastTiMu.getNum1() == tiMu.getNum2()) {
                return getKjlxTiMu(lastTiMu);
            }
        }
        TiMuBean newTiMu = new TiMuBean();
        newTiMu.setKoujue(tiMu.getKoujue());
        newTiMu.setResult(tiMu.getResult());
        newTiMu.setNum1(tiMu.getNum1());
        newTiMu.setNum2(tiMu.getNum2());
        newTiMu.setVoiceName(tiMu.getVoiceName());
        return newTiMu;
    }

    /**
     * 随机各种题，0：口决表，1：进阶（1X2｜除法），2：高级练习
     */
    public List<TiMuBean> getPrintTiMu(int num, int type) {
        // Worksheet builder: type 0 takes table entries, type 1 mixes one-by-two-digit
        // multiplication with table division, type 2 mixes the advanced kinds; any other type, or
        // num of 0 or less, returns an empty list.
        List<TiMuBean> bsList = new ArrayList<>();
        if (type == 0) {//口诀表
            List<TiMuBean> kjbTiMus = new ArrayList<>();
            // Entries come from a shuffled copy of the list, so the table order is untouched, but
            // the beans added are the table's own objects rather than copies.
            kjbTiMus.addAll(mListTiMus);
            Collections.shuffle(kjbTiMus);
            if (num <= kjbTiMus.size()) {
                for (int i = 0; i < num; i++) {
                    bsList.add(kjbTiMus.get(i));
                }
            } else {
                // Beyond 45 problems the whole table is used once and then reshuffled for each
                // further block; e.g. 100 yields 45, then 45, then 10.
                bsList.addAll(kjbTiMus);
                num = num - kjbTiMus.size();
                while (num > 0) {
                    Collections.shuffle(kjbTiMus);
                    // Each pass adds at most the 45 table entries, counting num down as it goes,
                    // so the loop ends once the requested total is reached.
                    int all = Math.min(num, kjbTiMus.size());
                    for (int i = 0; i < all; i++) {
                        num--;
                        bsList.add(kjbTiMus.get(i));
                    }
                }
            }
        } else if (type == 1) {//进阶
            // Each generated problem is passed back in as the previous one, so adjacent problems
            // of the same kind differ, and its type tag is set right after it returns.
            TiMuBean lastTiMu = null;
            while (bsList.size() < num) {
                if (RandomUtils.isRandom()) {
                    boolean small = RandomUtils.isRandom();
                    // small picks products from 10 to 99, otherwise from 100 to 999.
                    lastTiMu = getJinJieOneMulTwoTiMu(lastTiMu, small ? 10 : 100, small ? 99 : 999);
                    lastTiMu.setTmType("jj_1x2");
                } else {
                    lastTiMu = getJinJieChuFaLxTiMu(lastTiMu);
                    lastTiMu.setTmType("jj_chuflx");
                }
                bsList.add(lastTiMu);
            }
        } else if (type == 2) {//高级练习
            TiMuBean lastTiMu = null;
            while (bsList.size() < num) {
                // pick values 1 to 3 select the three multiplication kinds, 4 the
                // three-by-two-digit division and 5 the remainder division; min_ and max_ matter
                // only for gj_1w_x_3w.
                int pick = RandomUtils.getRandom(1, 5);
                if (pick == 1 || pick == 2 || pick == 3) {
                    boolean small = RandomUtils.isRandom();
                    int max_ = small ? 999 : 9999;
                    int min_ = small ? 100 : 1000;
                    String tmType;
                    if (pick == 1) {
                        tmType = "gj_1w_x_3w";
                    } else if (pick == 2) {
                        tmType = "gj_11_x_any";
                    } else {
                        tmType = "gj_m5_x_n5";
                    }
                    // The tag must be set after each call because the advanced generators skip
                    // their repeat check unless the previous problem carries their own type
                    // string.
                    lastTiMu = TiMuUtil.getInstance().getGaoJieMulTiMu(tmType, lastTiMu, min_, max_);
                    lastTiMu.setTmType(tmType);
                } else if (pick == 4) {
                    // The tags gj_3w_c_2w and gj_chu_ys are the exact strings these two generators
                    // compare against.
                    lastTiMu = TiMuUtil.getInstance().getGaoJie3wChu2wTiMu(lastTiMu);
                    lastTiMu.setTmType("gj_3w_c_2w");
                } else {
                    lastTiMu = TiMuUtil.getInstance().getGaoJieChuYsTiMu(lastTiMu);
                    lastTiMu.setTmType("gj_chu_ys");
                }
                bsList.add(lastTiMu);
            }
        }
        return bsList;
    }

    /**
     * 演示的口诀表
     */
    public List<CardBean> getKjbCardBeans() {
        // Builds one card per table entry in table order, numbered from 1 to 45, each holding a
        // copy of its entry and the card layout resource.
        List<CardBean> datas = new ArrayList<>();
        for (int i = 0; i < mListTiMus.size(); i++) {
            TiMuBean t = mListTiMus.get(i);
            CardBean cardBean = new CardBean();
            cardBean.setCardxh("" + (i + 1));
            TiMuBean tiMuBean = new TiMuBean();
            tiMuBean.setNum1(t.getNum1());
            tiMuBean.setNum2(t.getNum2());
            tiMuBean.setResult(t.getResult());
            tiMuBean.setKoujue(t.getKoujue());
            tiMuBean.setVoiceName(t.getVoiceName());
            cardBean.setTiMuBean(tiMuBean);
            cardBean.setResLayout(R.layout.item_cfkjb_card);
            datas.add(cardBean);
        }
        return datas;
    }

    /**
     * Finds a voice name by scanning the table for equal rhyme text; the first match wins, and an
     * empty or null rhyme, or one not in the table, yields an empty string.
     */
    public String getVoiceName(String koujue) {
        String voice = "";
        if (!TextUtils.isEmpty(koujue) && mListTiMus != null) {
            for (TiMuBean b : mListTiMus) {
                if (koujue.equals(b.getKoujue())) {
                    voice = b.getVoiceName();
                    break;
                }
            }
        }
        return voice;
    }

    /**
     * Builds each pair with num1 at most num2, 45 in all, giving each its product, rhyme text and
     * voice resource name.
     */
    private void initAllTiMus() {
        mListTiMus = new ArrayList<>();
        TiMuBean tiMuBean1 = new TiMuBean();
        tiMuBean1.setNum1(1);
        tiMuBean1.setNum2(1);
        tiMuBean1.setResult(1);
        tiMuBean1.setKoujue("一一得一");
        tiMuBean1.setVoiceName("kj_1_1");
        TiMuBean tiMuBean2 = new TiMuBean();
        tiMuBean2.setNum1(1);
        tiMuBean2.setNum2(2);
        tiMuBean2.setResult(2);
        tiMuBean2.setKoujue("一二得二");
        tiMuBean2.setVoiceName("kj_1_2");
        TiMuBean tiMuBean3 = new TiMuBean();
        tiMuBean3.setNum1(1);
        tiMuBean3.setNum2(3);
        tiMuBean3.setResult(3);
        tiMuBean3.setKoujue("一三得三");
        tiMuBean3.setVoiceName("kj_1_3");
        TiMuBean tiMuBean4 = new TiMuBean();
        tiMuBean4.setNum1(1);
        tiMuBean4.setNum2(4);
        tiMuBean4.setResult(4);
        tiMuBean4.setKoujue("一四得四");
        tiMuBean4.setVoiceName("kj_1_4");
        TiMuBean tiMuBean5 = new TiMuBean();
        tiMuBean5.setNum1(1);
        tiMuBean5.setNum2(5);
        tiMuBean5.setResult(5);
        tiMuBean5.setKoujue("一五得五");
        tiMuBean5.setVoiceName("kj_1_5");
        TiMuBean tiMuBean6 = new TiMuBean();
        tiMuBean6.setNum1(1);
        tiMuBean6.setNum2(6);
        tiMuBean6.setResult(6);
        tiMuBean6.setKoujue("一六得六");
        tiMuBean6.setVoiceName("kj_1_6");
        TiMuBean tiMuBean7 = new TiMuBean();
        tiMuBean7.setNum1(1);
        tiMuBean7.setNum2(7);
        tiMuBean7.setResult(7);
        tiMuBean7.setKoujue("一七得七");
        tiMuBean7.setVoiceName("kj_1_7");
        TiMuBean tiMuBean8 = new TiMuBean();
        tiMuBean8.setNum1(1);
        tiMuBean8.setNum2(8);
        tiMuBean8.setResult(8);
        tiMuBean8.setKoujue("一八得八");
        tiMuBean8.setVoiceName("kj_1_8");
        TiMuBean tiMuBean9 = new TiMuBean();
        tiMuBean9.setNum1(1);
        tiMuBean9.setNum2(9);
        tiMuBean9.setResult(9);
        tiMuBean9.setKoujue("一九得九");
        tiMuBean9.setVoiceName("kj_1_9");

        TiMuBean tiMuBean10 = new TiMuBean();
        tiMuBean10.setNum1(2);
        tiMuBean10.setNum2(2);
        tiMuBean10.setResult(4);
        tiMuBean10.setKoujue("二二得四");
        tiMuBean10.setVoiceName("kj_2_2");
        TiMuBean tiMuBean11 = new TiMuBean();
        tiMuBean11.setNum1(2);
        tiMuBean11.setNum2(3);
        tiMuBean11.setResult(6);
        tiMuBean11.setKoujue("二三得六");
        tiMuBean11.setVoiceName("kj_2_3");
        TiMuBean tiMuBean12 = new TiMuBean();
        tiMuBean12.setNum1(2);
        tiMuBean12.setNum2(4);
        tiMuBean12.setResult(8);
        tiMuBean12.setKoujue("二四得八");
        tiMuBean12.setVoiceName("kj_2_4");
        TiMuBean tiMuBean13 = new TiMuBean();
        tiMuBean13.setNum1(2);
        tiMuBean13.setNum2(5);
        tiMuBean13.setResult(10);
        tiMuBean13.setKoujue("二五一十");
        tiMuBean13.setVoiceName("kj_2_5");
        TiMuBean tiMuBean14 = new TiMuBean();
        tiMuBean14.setNum1(2);
        tiMuBean14.setNum2(6);
        tiMuBean14.setResult(12);
        tiMuBean14.setKoujue("二六十二");
        tiMuBean14.setVoiceName("kj_2_6");
        TiMuBean tiMuBean15 = new TiMuBean();
        tiMuBean15.setNum1(2);
        tiMuBean15.setNum2(7);
        tiMuBean15.setResult(14);
        tiMuBean15.setKoujue("二七十四");
        tiMuBean15.setVoiceName("kj_2_7");
        TiMuBean tiMuBean16 = new TiMuBean();
        tiMuBean16.setNum1(2);
        tiMuBean16.setNum2(8);
        tiMuBean16.setResult(16);
        tiMuBean16.setKoujue("二八十六");
        tiMuBean16.setVoiceName("kj_2_8");
        TiMuBean tiMuBean17 = new TiMuBean();
        tiMuBean17.setNum1(2);
        tiMuBean17.setNum2(9);
        tiMuBean17.setResult(18);
        tiMuBean17.setKoujue("二九十八");
        tiMuBean17.setVoiceName("kj_2_9");

        TiMuBean tiMuBean18 = new TiMuBean();
        tiMuBean18.setNum1(3);
        tiMuBean18.setNum2(3);
        tiMuBean18.setResult(9);
        tiMuBean18.setKoujue("三三得九");
        tiMuBean18.setVoiceName("kj_3_3");
        TiMuBean tiMuBean19 = new TiMuBean();
        tiMuBean19.setNum1(3);
        tiMuBean19.setNum2(4);
        tiMuBean19.setResult(12);
        tiMuBean19.setKoujue("三四十二");
        tiMuBean19.setVoiceName("kj_3_4");
        TiMuBean tiMuBean20 = new TiMuBean();
        tiMuBean20.setNum1(3);
        tiMuBean20.setNum2(5);
        tiMuBean20.setResult(15);
        tiMuBean20.setKoujue("三五十五");
        tiMuBean20.setVoiceName("kj_3_5");
        TiMuBean tiMuBean21 = new TiMuBean();
        tiMuBean21.setNum1(3);
        tiMuBean21.setNum2(6);
        tiMuBean21.setResult(18);
        tiMuBean21.setKoujue("三六十八");
        tiMuBean21.setVoiceName("kj_3_6");
        TiMuBean tiMuBean22 = new TiMuBean();
        tiMuBean22.setNum1(3);
        tiMuBean22.setNum2(7);
        tiMuBean22.setResult(21);
        tiMuBean22.setKoujue("三七二十一");
        tiMuBean22.setVoiceName("kj_3_7");
        TiMuBean tiMuBean23 = new TiMuBean();
        tiMuBean23.setNum1(3);
        tiMuBean23.setNum2(8);
        tiMuBean23.setResult(24);
        tiMuBean23.setKoujue("三八二十四");
        tiMuBean23.setVoiceName("kj_3_8");
        TiMuBean tiMuBean24 = new TiMuBean();
        tiMuBean24.setNum1(3);
        tiMuBean24.setNum2(9);
        tiMuBean24.setResult(27);
        tiMuBean24.setKoujue("三九二十七");
        tiMuBean24.setVoiceName("kj_3_9");

        TiMuBean tiMuBean25 = new TiMuBean();
        tiMuBean25.setNum1(4);
        tiMuBean25.setNum2(4);
        tiMuBean25.setResult(16);
        tiMuBean25.setKoujue("四四十六");
        tiMuBean25.setVoiceName("kj_4_4");
        TiMuBean tiMuBean26 = new TiMuBean();
        tiMuBean26.setNum1(4);
        tiMuBean26.setNum2(5);
        tiMuBean26.setResult(20);
        tiMuBean26.setKoujue("四五二十");
        tiMuBean26.setVoiceName("kj_4_5");
        TiMuBean tiMuBean27 = new TiMuBean();
        tiMuBean27.setNum1(4);
        tiMuBean27.setNum2(6);
        tiMuBean27.setResult(24);
        tiMuBean27.setKoujue("四六二十四");
        tiMuBean27.setVoiceName("kj_4_6");
        TiMuBean tiMuBean28 = new TiMuBean();
        tiMuBean28.setNum1(4);
        tiMuBean28.setNum2(7);
        tiMuBean28.setResult(28);
        tiMuBean28.setKoujue("四七二十八");
        tiMuBean28.setVoiceName("kj_4_7");
        TiMuBean tiMuBean29 = new TiMuBean();
        tiMuBean29.setNum1(4);
        tiMuBean29.setNum2(8);
        tiMuBean29.setResult(32);
        tiMuBean29.setKoujue("四八三十二");
        tiMuBean29.setVoiceName("kj_4_8");
        TiMuBean tiMuBean30 = new TiMuBean();
        tiMuBean30.setNum1(4);
        tiMuBean30.setNum2(9);
        tiMuBean30.setResult(36);
        tiMuBean30.setKoujue("四九三十六");
        tiMuBean30.setVoiceName("kj_4_9");

        TiMuBean tiMuBean31 = new TiMuBean();
        tiMuBean31.setNum1(5);
        tiMuBean31.setNum2(5);
        tiMuBean31.setResult(25);
        tiMuBean31.setKoujue("五五二十五");
        tiMuBean31.setVoiceName("kj_5_5");
        TiMuBean tiMuBean32 = new TiMuBean();
        tiMuBean32.setNum1(5);
        tiMuBean32.setNum2(6);
        tiMuBean32.setResult(30);
        tiMuBean32.setKoujue("五六三十");
        tiMuBean32.setVoiceName("kj_5_6");
        TiMuBean tiMuBean33 = new TiMuBean();
        tiMuBean33.setNum1(5);
        tiMuBean33.setNum2(7);
        tiMuBean33.setResult(35);
        tiMuBean33.setKoujue("五七三十五");
        tiMuBean33.setVoiceName("kj_5_7");
        TiMuBean tiMuBean34 = new TiMuBean();
        tiMuBean34.setNum1(5);
        tiMuBean34.setNum2(8);
        tiMuBean34.setResult(40);
        tiMuBean34.setKoujue("五八四十");
        tiMuBean34.setVoiceName("kj_5_8");
        TiMuBean tiMuBean35 = new TiMuBean();
        tiMuBean35.setNum1(5);
        tiMuBean35.setNum2(9);
        tiMuBean35.setResult(45);
        tiMuBean35.setKoujue("五九四十五");
        tiMuBean35.setVoiceName("kj_5_9");

        TiMuBean tiMuBean36 = new TiMuBean();
        tiMuBean36.setNum1(6);
        tiMuBean36.setNum2(6);
        tiMuBean36.setResult(36);
        tiMuBean36.setKoujue("六六三十六");
        tiMuBean36.setVoiceName("kj_6_6");
        TiMuBean tiMuBean37 = new TiMuBean();
        tiMuBean37.setNum1(6);
        tiMuBean37.setNum2(7);
        tiMuBean37.setResult(42);
        tiMuBean37.setKoujue("六七四十二");
        tiMuBean37.setVoiceName("kj_6_7");
        TiMuBean tiMuBean38 = new TiMuBean();
        tiMuBean38.setNum1(6);
        tiMuBean38.setNum2(8);
        tiMuBean38.setResult(48);
        tiMuBean38.setKoujue("六八四十八");
        tiMuBean38.setVoiceName("kj_6_8");
        TiMuBean tiMuBean39 = new TiMuBean();
        tiMuBean39.setNum1(6);
        tiMuBean39.setNum2(9);
        tiMuBean39.setResult(54);
        tiMuBean39.setKoujue("六九五十四");
        tiMuBean39.setVoiceName("kj_6_9");

        TiMuBean tiMuBean40 = new TiMuBean();
        tiMuBean40.setNum1(7);
        tiMuBean40.setNum2(7);
        tiMuBean40.setResult(49);
        tiMuBean40.setKoujue("七七四十九");
        tiMuBean40.setVoiceName("kj_7_7");
        TiMuBean tiMuBean41 = new TiMuBean();
        tiMuBean41.setNum1(7);
        tiMuBean41.setNum2(8);
        tiMuBean41.setResult(56);
        tiMuBean41.setKoujue("七八五十六");
        tiMuBean41.setVoiceName("kj_7_8");
        TiMuBean tiMuBean42 = new TiMuBean();
        tiMuBean42.setNum1(7);
        tiMuBean42.setNum2(9);
        tiMuBean42.setResult(63);
        tiMuBean42.setKoujue("七九六十三");
        tiMuBean42.setVoiceName("kj_7_9");

        TiMuBean tiMuBean43 = new TiMuBean();
        tiMuBean43.setNum1(8);
        tiMuBean43.setNum2(8);
        tiMuBean43.setResult(64);
        tiMuBean43.setKoujue("八八六十四");
        tiMuBean43.setVoiceName("kj_8_8");
        TiMuBean tiMuBean44 = new TiMuBean();
        tiMuBean44.setNum1(8);
        tiMuBean44.setNum2(9);
        tiMuBean44.setResult(72);
        tiMuBean44.setKoujue("八九七十二");
        tiMuBean44.setVoiceName("kj_8_9");

        TiMuBean tiMuBean45 = new TiMuBean();
        tiMuBean45.setNum1(9);
        tiMuBean45.setNum2(9);
        tiMuBean45.setResult(81);
        tiMuBean45.setKoujue("九九八十一");
        tiMuBean45.setVoiceName("kj_9_9");

        // mListTiMus is ordered by the smaller factor, then the larger: 1×1 to 1×9, 2×2 to 2×9,
        // down to 9×9; getBsGroupById slices it by these positions.
        mListTiMus.add(tiMuBean1);
        mListTiMus.add(tiMuBean2);
        mListTiMus.add(tiMuBean3);
        mListTiMus.add(tiMuBean4);
        mListTiMus.add(tiMuBean5);
        mListTiMus.add(tiMuBean6);
        mListTiMus.add(tiMuBean7);
        mListTiMus.add(tiMuBean8);
        mListTiMus.add(tiMuBean9);
        mListTiMus.add(tiMuBean10);
        mListTiMus.add(tiMuBean11);
        mListTiMus.add(tiMuBean12);
        mListTiMus.add(tiMuBean13);
        mListTiMus.add(tiMuBean14);
        mListTiMus.add(tiMuBean15);
        mListTiMus.add(tiMuBean16);
        mListTiMus.add(tiMuBean17);
        mListTiMus.add(tiMuBean18);
        mListTiMus.add(tiMuBean19);
        mListTiMus.add(tiMuBean20);
        mListTiMus.add(tiMuBean21);
        mListTiMus.add(tiMuBean22);
        mListTiMus.add(tiMuBean23);
        mListTiMus.add(tiMuBean24);
        mListTiMus.add(tiMuBean25);
        mListTiMus.add(tiMuBean26);
        mListTiMus.add(tiMuBean27);
        mListTiMus.add(tiMuBean28);
        mListTiMus.add(tiMuBean29);
        mListTiMus.add(tiMuBean30);
        mListTiMus.add(tiMuBean31);
        mListTiMus.add(tiMuBean32);
        mListTiMus.add(tiMuBean33);
        mListTiMus.add(tiMuBean34);
        mListTiMus.add(tiMuBean35);
        mListTiMus.add(tiMuBean36);
        mListTiMus.add(tiMuBean37);
        mListTiMus.add(tiMuBean38);
        mListTiMus.add(tiMuBean39);
        mListTiMus.add(tiMuBean40);
        mListTiMus.add(tiMuBean41);
        mListTiMus.add(tiMuBean42);
        mListTiMus.add(tiMuBean43);
        mListTiMus.add(tiMuBean44);
        mListTiMus.add(tiMuBean45);

        // The horizontal list holds the same bean objects ordered by the larger factor, then the
        // smaller: 1×1; 1×2, 2×2; 1×3, 2×3, 3×3; and so on up to 9×9.
        mListTiMus_horizontal = new ArrayList<>();
        mListTiMus_horizontal.add(tiMuBean1);
        mListTiMus_horizontal.add(tiMuBean2);
        mListTiMus_horizontal.add(tiMuBean10);
        mListTiMus_horizontal.add(tiMuBean3);
        mListTiMus_horizontal.add(tiMuBean11);
        mListTiMus_horizontal.add(tiMuBean18);
        mListTiMus_horizontal.add(tiMuBean4);
        mListTiMus_horizontal.add(tiMuBean12);
        mListTiMus_horizontal.add(tiMuBean19);
        mListTiMus_horizontal.add(tiMuBean25);
        mListTiMus_horizontal.add(tiMuBean5);
        mListTiMus_horizontal.add(tiMuBean13);
        mListTiMus_horizontal.add(tiMuBean20);
        mListTiMus_horizontal.add(tiMuBean26);
        mListTiMus_horizontal.add(tiMuBean31);
        mListTiMus_horizontal.add(tiMuBean6);
        mListTiMus_horizontal.add(tiMuBean14);
        mListTiMus_horizontal.add(tiMuBean21);
        mListTiMus_horizontal.add(tiMuBean27);
        mListTiMus_horizontal.add(tiMuBean32);
        mListTiMus_horizontal.add(tiMuBean36);
        mListTiMus_horizontal.add(tiMuBean7);
        mListTiMus_horizontal.add(tiMuBean15);
        mListTiMus_horizontal.add(tiMuBean22);
        mListTiMus_horizontal.add(tiMuBean28);
        mListTiMus_horizontal.add(tiMuBean33);
        mListTiMus_horizontal.add(tiMuBean37);
        mListTiMus_horizontal.add(tiMuBean40);
        mListTiMus_horizontal.add(tiMuBean8);
        mListTiMus_horizontal.add(tiMuBean16);
        mListTiMus_horizontal.add(tiMuBean23);
        mListTiMus_horizontal.add(tiMuBean29);
        mListTiMus_horizontal.add(tiMuBean34);
        mListTiMus_horizontal.add(tiMuBean38);
        mListTiMus_horizontal.add(tiMuBean41);
        mListTiMus_horizontal.add(tiMuBean43);
        mListTiMus_horizontal.add(tiMuBean9);
        mListTiMus_horizontal.add(tiMuBean17);
        mListTiMus_horizontal.add(tiMuBean24);
        mListTiMus_horizontal.add(tiMuBean30);
        mListTiMus_horizontal.add(tiMuBean35);
        mListTiMus_horizontal.add(tiMuBean39);
        mListTiMus_horizontal.add(tiMuBean42);
        mListTiMus_horizontal.add(tiMuBean44);
        mListTiMus_horizontal.add(tiMuBean45);
    }

    /**
     * Returns the live table, so changes a caller makes to it or its beans reach every generator.
     */
    public List<TiMuBean> getmListTiMus() {
        return mListTiMus;
    }

    /**
     * Returns the live horizontal list, sharing its beans with mListTiMus.
     */
    public List<TiMuBean> getmListTiMus_horizontal() {
        return mListTiMus_horizontal;
    }

    /**
     * 按组取口诀，1-4 为竖向分组，5-8 为横向分组
     *
     * @param group
     */
    public List<TiMuBean> getBsGroupById(int group) {

        // Vertical groups slice mListTiMus by smaller factor: group 1 holds rows 1 and 2 (17
        // entries), group 2 rows 3 and 4 (13), group 3 rows 5 and 6 (9), group 4 rows 7 to 9 (6).
        List<TiMuBean> groups = new ArrayList<>();
        if (group == 1) {
            for (int i = 0; i < 17; i++) {
                groups.add(mListTiMus.get(i));
            }
            return groups;
        }
        if (group == 2) {
            for (int i = 17; i < 30; i++) {
                groups.add(mListTiMus.get(i));
            }
            return groups;
        }
        if (group == 3) {
            for (int i = 30; i < 39; i++) {
                groups.add(mListTiMus.get(i));
            }
            return groups;
        }
        if (group == 4) {
            for (int i = 39; i < 45; i++) {
                groups.add(mListTiMus.get(i));
            }
            return groups;
        }
        //横向
        if (group == 5) {
            // Horizontal groups slice the horizontal list by larger factor: group 5 covers 1 to 4
            // (10 entries), group 6 covers 5 and 6 (11), group 7 covers 7 and 8 (15), group 8
            // covers 9 (9).
            for (int i = 0; i < 10; i++) {
                groups.add(mListTiMus_horizontal.get(i));
            }
            return groups;
        }
        if (group == 6) {
            for (int i = 10; i < 21; i++) {
                groups.add(mListTiMus_horizontal.get(i));
            }
            return groups;
        }
        if (group == 7) {
            for (int i = 21; i < 36; i++) {
                groups.add(mListTiMus_horizontal.get(i));
            }
            return groups;
        }
        if (group == 8) {
            for (int i = 36; i < 45; i++) {
                groups.add(mListTiMus_horizontal.get(i));
            }
            return groups;
        }
        // Any other group number returns an empty list.
        return groups;
    }

    public void release() {

    }
}
