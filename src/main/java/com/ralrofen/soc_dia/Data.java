package com.ralrofen.soc_dia;

public class Data {
    public boolean item1;
    public boolean item2;
    public boolean item3;
    public boolean item4;
    public boolean chan;
    public Data(boolean item1, boolean item2, boolean item3, boolean item4, boolean chan) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
        this.chan = chan;
    }
}
