/*
 * Holds one payment method's id and name, with an optional type and image path.
 */
package com.menu.android.app.Model;

public class Model_payment {

  String payment_method_id;
  String payment_method_name;
  String payment_type;
  String path;

  public Model_payment(String payment_method_id, String payment_method_name, String payment_type, String path) {
    this.payment_method_id = payment_method_id;
    this.payment_method_name = payment_method_name;
    this.payment_type = payment_type;
    this.path = path;
  }

  /**
   * Leaves payment_type and path unset, so getPayment_type and getPath return null for methods
   * built this way.
   */
  public Model_payment(String payment_method_id, String payment_method_name) {
    this.payment_method_id = payment_method_id;
    this.payment_method_name = payment_method_name;
  }

  public String getPayment_method_id() {
    return payment_method_id;
  }

  public String getPayment_method_name() {
    return payment_method_name;
  }

  public String getPayment_type() {
    return payment_type;
  }

  public String getPath() {
    return path;
  }
}
