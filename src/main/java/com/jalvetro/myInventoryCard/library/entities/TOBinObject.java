/*
 * Summarises the transfer order items of one bin and material. The constructor totals their target
 * and actual quantities, open quantity is target minus actual, and getIndicator turns these into a
 * progress code. locQty starts at zero and changes only through its setter.
 */
package com.jalvetro.myInventoryCard.library.entities;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.jalvetro.myInventoryCard.library.entities.transaction.TOItems;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TOBinObject {
    private String Bin;
    private String Material;
    private BigDecimal targetQty;
    private BigDecimal actualQty;
    private BigDecimal locQty;
    private BigDecimal openQty;
    private ArrayList<TOItems> items = new ArrayList<TOItems>();

    /**
     * Keeps the given list itself rather than a copy, and an empty list leaves every total at
     * zero. Example: targets 10 and 5 with actuals 4 and 1 give target 15, actual 5 and open 10.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public TOBinObject(String bin, String material , ArrayList<TOItems> items) {
        this.Bin = bin;
        this.Material = material;
        this.items = items;
        this.targetQty = new BigDecimal(0);
        this.actualQty = new BigDecimal(0);
        this.locQty = new BigDecimal(0);

        for (final TOItems to: items ) {
            targetQty = targetQty.add(to.getDestTargQty());
            actualQty = actualQty.add(to.getDestActQty());
        }
        openQty = targetQty.subtract(actualQty);
    }

    public String getBin() {
        return Bin;
    }

    public void setBin(String bin) {
        Bin = bin;
    }

    public BigDecimal getOpenQty() {
        return openQty;
    }

    public void setOpenQty(BigDecimal openQty) {
        this.openQty = openQty;
    }

    public BigDecimal getLocQty() {
        return locQty;
    }

    public void setLocQty(BigDecimal locQty) {
        this.locQty = locQty;
    }

    public ArrayList<TOItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<TOItems> items) {
        this.items = items;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public BigDecimal getTargetQty() {
        return targetQty;
    }

    public void setTargetQty(BigDecimal targetQty) {
        this.targetQty = targetQty;
    }

    public BigDecimal getActualQty() {
        return actualQty;
    }

    public void setActualQty(BigDecimal actualQty) {
        this.actualQty = actualQty;
        // Open quantity is recomputed here, while setTargetQty and setOpenQty leave the other
        // totals untouched.
        this.openQty = targetQty.subtract(actualQty);
    }

    /**
     * The checks run in order. Open equal to target (nothing done, including all zeros) gives -1,
     * open zero gives 1, target above open gives 0, and otherwise 2, as when open exceeds target
     * with a negative actual. With target 15 and open 10 the result is 0.
     */
    public int getIndicator(){
        if(targetQty.compareTo(openQty) == 0)
            return -1;
        else if(openQty.compareTo(new BigDecimal(0)) == 0)
            return 1;
        else if(targetQty.compareTo(openQty) == 1)
            return 0;

        return 2;
    }
}
