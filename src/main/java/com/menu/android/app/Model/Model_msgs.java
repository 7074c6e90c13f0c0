/*
 * Holds one chat message: the sender and receiver ids, the order it belongs to and the text, all
 * set only by the constructor.
 */
package com.menu.android.app.Model;

public class Model_msgs {

    String sender_id;
    String receiver_id;
    String order_id;
    String message;

    public Model_msgs(String sender_id, String receiver_id, String order_id, String message) {
        this.sender_id = sender_id;
        this.receiver_id = receiver_id;
        this.order_id = order_id;
        this.message = message;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getMessage() {
        return message;
    }
}
