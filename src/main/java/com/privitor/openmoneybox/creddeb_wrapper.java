/*
 * Holds one credit or debt row, with its amount already formatted as text, for
 * recycler_adapter_creddeb to bind. The fields are final and set once.
 */
package com.privitor.openmoneybox;

class creddeb_wrapper {
    final long id;
    final String name;
    final String amount;
    final String image;
    /**
     * One row of the credit or debt list: amount is the text shown, image the contact's photo URI
     * or null.
     */
    creddeb_wrapper(long id, String name, String amount, String image){
        this.id=id;
        this.name=name;
        this.amount=amount;
        this.image=image;
    }}
