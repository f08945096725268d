/*
 * Room entity for one store order kept on the device: the order id as primary key, the raw order
 * JSON, its signature and a processed flag.
 */
package com.melvatia.drumpadmachine.storage.dto;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Room row of table `purchases`: a store order (id, JSON, signature) and whether it was processed. */
@Entity(tableName = "purchases")
public class PurchasesDTO {
    /**
     * Room requires a non-null String primary key; the initial value keeps a freshly built object
     * from holding null before setId is called.
     */
    @PrimaryKey @NonNull @ColumnInfo(name = "order_id")
    private String id = "";
    /**
     * Queries on this table must use the column names order_id, order_data and order_signature
     * rather than the field names; processed keeps its field name as its column.
     */
    @ColumnInfo(name = "order_data")
    private String jsonData;
    @ColumnInfo(name = "order_signature")
    private String signature;
    private boolean processed;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getJsonData() { return jsonData; }
    public void setJsonData(String jsonData) { this.jsonData = jsonData; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public boolean isProcessed() { return processed; }
    public void setProcessed(boolean processed) { this.processed = processed; }
}
