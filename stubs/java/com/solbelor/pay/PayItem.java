// Stand-in for the maker's description of one purchasable item.
package com.solbelor.pay;

public class PayItem {
    public String packageName;
    public String title;
    public String desc;
    public int count;
    public float price;
    public int index;
    public String pid;
    public int[] activePayTypes;
}
