/*
 * Callback pair that OrderCardRepo.getData fires before a request and after it ends.
 */
package com.raltavel.ojek;

public interface OrderCardLoading {
    void sebelum();
    void sesudah();
}
