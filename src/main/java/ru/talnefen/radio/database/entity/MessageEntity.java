package ru.talnefen.radio.database.entity;

/**
 * Entity mapped to table "MESSAGE_ENTITY": a paid message to a station, kept from the moment its
 * purchase starts until it is sent (found again by product id, purchase token or unique id) or
 * has expired a day after its timestamp.
 */
public class MessageEntity {

    private Long id;
    private String message;
    private String name;
    private long stationId;
    private String orderId;
    private String productId;
    private String purchaseToken;
    private long timestamp;
    private String uniqueId;

    public MessageEntity() {
    }

    public MessageEntity(Long id, String message, String name, long stationId, String orderId, String productId, String purchaseToken, long timestamp, String uniqueId) {
        this.id = id;
        this.message = message;
        this.name = name;
        this.stationId = stationId;
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.timestamp = timestamp;
        this.uniqueId = uniqueId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStationId() {
        return stationId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    // KEEP METHODS - put your custom methods here

    /**
     * A new, unsaved message: the id stays null until insert assigns one.
     */
    public MessageEntity(String message, String name, long stationId, String orderId, String productId, String purchaseToken, long timestamp, String uniqueId) {
        this(null, message, name, stationId, orderId, productId, purchaseToken, timestamp, uniqueId);
    }
    // KEEP METHODS END

}
