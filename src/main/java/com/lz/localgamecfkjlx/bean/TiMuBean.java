package com.lz.localgamecfkjlx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 题目: one question. Lists of it travel in Bundles (Serializable) and it is saved as Gson JSON,
 * so the field names are the stored keys.
 */
public class TiMuBean implements Serializable {

    private int num1;
    private int num2;
    private int num3;
    private int result;
    private String koujue;
    private String voiceName;
    private String symbol1;
    private String symbol2;
    private String tmType;
    //干扰项: the four shuffled options
    private List<Integer> grx;
    private boolean right;
    // The picked option is not part of the question, so a retry keeps the same JSON.
    private transient int clickOptionNum;

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }

    public int getNum3() {
        return num3;
    }

    public void setNum3(int num3) {
        this.num3 = num3;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getKoujue() {
        return koujue;
    }

    public void setKoujue(String koujue) {
        this.koujue = koujue;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getSymbol1() {
        return symbol1;
    }

    public void setSymbol1(String symbol1) {
        this.symbol1 = symbol1;
    }

    public String getSymbol2() {
        return symbol2;
    }

    public void setSymbol2(String symbol2) {
        this.symbol2 = symbol2;
    }

    public String getTmType() {
        return tmType;
    }

    public void setTmType(String tmType) {
        this.tmType = tmType;
    }

    public List<Integer> getGrx() {
        return grx;
    }

    public void setGrx(List<Integer> grx) {
        this.grx = grx;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public int getClickOptionNum() {
        return clickOptionNum;
    }

    public void setClickOptionNum(int clickOptionNum) {
        this.clickOptionNum = clickOptionNum;
    }
}
