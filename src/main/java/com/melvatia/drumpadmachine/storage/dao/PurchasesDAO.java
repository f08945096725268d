/*
 * Declares the Room operations on stored purchase rows: single insert and update, varargs delete,
 * lookup by order id, and getUnprocessedPurchases, a list query delivered as an RxJava Maybe.
 */
package com.melvatia.drumpadmachine.storage.dao;

import com.melvatia.drumpadmachine.storage.dto.PurchasesDTO;

import java.util.List;

import io.reactivex.rxjava3.core.Maybe;

/** DAO of table `purchases` (implemented by app.storage.room.PurchasesDaoImpl). */
public abstract class PurchasesDAO {
    public abstract int delete(PurchasesDTO... purchases);
    public abstract Maybe<List<PurchasesDTO>> getUnprocessedPurchases();
    public abstract long insert(PurchasesDTO purchases);
    public abstract PurchasesDTO queryPurchase(String id);
    public abstract int update(PurchasesDTO purchases);
}
