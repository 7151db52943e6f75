/*
 * Immutable holder pairing one shopping list item's title with its alarm string.
 */
package com.privitor.openmoneybox;

class ShoppingList_Wrapper {
    final String item;
    final String alarm;
    /**
     * The title argument is stored in the item field.
     */
    ShoppingList_Wrapper(String title, String alarm){
        this.item=title;
        this.alarm=alarm;
    }}
