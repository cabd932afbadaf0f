/*
 * Maps a status to the next one: "1" becomes "2", "2" becomes "3", and anything else becomes "0";
 * null input throws.
 */
package com.raltavel.ojek;

public class OrderStatus {
    public static String statusDiUbahKe(String dariStatus){
        String dinamisStatus = "0";
        if(dariStatus.equals("1")){
            dinamisStatus = "2";
        }else if(dariStatus.equals("2")){
            //bila sampai
            dinamisStatus = "3";
        }
        return dinamisStatus;
    }
}
